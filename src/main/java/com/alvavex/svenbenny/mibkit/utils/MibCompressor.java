/*
 * Runs a single CompressTask that zips a directory into a target file. It keeps the source and
 * target paths in fields that the task reads back when it finishes, together with the notification
 * settings and the event class used to build the CompressEvents it posts.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.app.Notification;
import android.content.Context;
import android.os.AsyncTask;

import com.alvavex.svenbenny.mibkit.events.CompressEvent;

import java.io.File;

public class MibCompressor {

	static final String TAG = MibCompressor.class.getSimpleName();
	
	private Context appContext;
	private CompressTask compressTask;
	
	static int notificationCounter = 0;	
	Notification notification;
	boolean notifyOnDone = false;

	String sourceDir;
	String targetPath;

	private Class<? extends CompressEvent> eventClass = CompressEvent.class;

	public MibCompressor(Context context) {
		this.appContext = context.getApplicationContext();
	}

	public final void setEventClass(Class<? extends CompressEvent> cls) {
		eventClass = cls;
	}

	@SuppressWarnings("rawtypes")
	protected final CompressEvent createEvent() {
		CompressEvent mEvent = null;
		try {
			mEvent = (CompressEvent) eventClass.newInstance();  
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	    return mEvent;
	}

	public final void compress(String sourceDirPath, String targetMIBPath) {
		this.sourceDir = sourceDirPath;
		// The trailing separator lets CompressTask strip sourceDir.length() characters to get
		// relative entry names: "/a/b" becomes "/a/b/".
		if(sourceDir != null && !sourceDir.endsWith(File.separator)) {
			sourceDir += File.separator;
		}
		this.targetPath = targetMIBPath;

		if(!isRunning()) {
			Logger.info(TAG, "Compressing " + this.sourceDir + " to " + this.targetPath);
			File mMIBFile = new File(targetMIBPath);
			if(mMIBFile.exists()) {
				// Deletes an old target first; for a plain file this is a single delete.
				ViewUtils.deleteRecursively(mMIBFile);
			}
			compressTask = new CompressTask(this, appContext);
			compressTask.execute(sourceDir, targetPath);
		}
	}

	public final boolean isRunning() {
		// Becomes false once the task has finished, which allows compress to start another one.
		return compressTask != null && compressTask.getStatus() == AsyncTask.Status.RUNNING;
	}

	public final void cancel() {
		if(compressTask != null) {
			compressTask.cancel(true);
		}
	}
}
