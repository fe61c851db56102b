/*
 * Zips every file under a source directory into one target file on an AsyncTask background thread
 * and posts CompressEvents on the default EventBus. MibCompressor creates the task and passes the
 * source directory and target path as the two execute parameters. It also builds the event
 * instances, and the task reads its notification settings and paths back from it. compressFiles
 * first counts the files for the start event, then walks the tree depth-first, writing each file
 * as a zip entry and posting progress. Afterwards onPostExecute runs on the main thread to notify
 * and post the done event, or onCancelled runs instead and deletes a partial target.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

import com.alvavex.svenbenny.mibkit.events.CompressEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Deque;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import de.greenrobot.event.EventBus;

final class CompressTask extends AsyncTask<String, Object, Boolean> {
	/**
	 * Held weakly, so a collected context only skips the notification.
	 */
	private final WeakReference<Context> contextRef;
	final MibCompressor owner;

	public CompressTask(MibCompressor owner, Context context) {
		this.owner = owner;
		contextRef = new WeakReference<Context>(context);
	}
	
	/**
	 * Expects params[0] to be the source directory ending in a separator and params[1] the target
	 * path; returns true only if every entry was written and the stream closed without an
	 * IOException.
	 */
	@SuppressWarnings("null")
	private Boolean compressFiles(String... params) {
		String sourceDir = params[0];
		String targetPath = params[1];

		Boolean result = true;
		File rootDir = new File(sourceDir);
		// push and pop on the LinkedList make this a stack, so directories are listed depth-first.
		Deque<File> targets = new LinkedList<File>();
		targets.push(rootDir);
		
		FileOutputStream out = null;
        try {
            // Opening the target creates or truncates it; if that fails, false is returned before
            // any event is posted.
            out = new FileOutputStream(targetPath);
        } catch(FileNotFoundException e) {
        	e.printStackTrace();
        	return false;
        }
        // Only regular files are counted, by the same listing as below, so the start event can
        // carry a total.
        final int numOfEntries = countFiles(rootDir);
        CompressEvent startEvent = owner.createEvent();
		startEvent.isStart = true;
		startEvent.mNumOfEntries = numOfEntries;
		startEvent.mSourceDir = sourceDir;
		EventBus.getDefault().post(startEvent);
        
        // Closing zos below also closes out, through the buffered stream.
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(out));
        try {
        	int nrOfFiles = 0;
                
        	// One event instance is reused for every progress post, so subscribers receive the
        	// same object with updated fields.
        	CompressEvent event = owner.createEvent();
        	event.mNumOfEntries = numOfEntries;
        	event.mSourceDir = sourceDir;
        	int processedBytes = 0;
        	while (!targets.isEmpty()) {
        		File parent = targets.pop();
                File[] files = parent.listFiles();
                // listFiles returns null for an unreadable directory, which is then skipped.
                if (files == null) continue;

                for(File file : files) {
                	// break task if it is cancelled
                	if (isCancelled()) {
                	    return false;
                	}
                	
                	// Strips the source prefix to get a relative entry name: with sourceDir
                	// "/a/b/", the file "/a/b/x/y.png" becomes "x/y.png".
                	String path = file.getPath().substring(sourceDir.length());
                    if(file.isDirectory()) {
                       targets.push(file);
                    } else {
                    	Logger.debug(MibCompressor.TAG, "adding child: " + path);
                        final ZipEntry childFile = new ZipEntry(path);
                        zos.putNextEntry(childFile);
                        processedBytes += copyFile(file, zos);
                        zos.closeEntry();
                    }
					// Post-increment makes mProgress the number of entries handled before this
					// one, so the first post carries 0; directories are counted here too because
					// the post sits outside the else.
					event.mProgress = nrOfFiles++;
					event.mProcessedBytes = processedBytes;
					EventBus.getDefault().post(event);
                }
            }
        } catch(IOException e) {
        	result = false;
        	e.printStackTrace();
        }
        
        // Runs even after an IOException above, and a failing close also turns the result false.
        try {
        	zos.close();
        } catch(IOException e) {
        	result = false;
        	e.printStackTrace();
        }
        
        return result;
	}

	// Copies all bytes of the file to the output stream and returns their count.
	// The output stream is neither closed nor flushed.
	private static int copyFile(File file, OutputStream output)
            throws IOException {
		final int bufferSize = 1024;
		
		InputStream input = new BufferedInputStream(new FileInputStream(file));
		try {
            byte[] buffer = new byte[bufferSize];
            int num = -1;
            int processedBytes = 0;
            while ((num = input.read(buffer)) != -1) {
                output.write(buffer, 0, num);
                processedBytes += num;
            }
            // The finally block closes the input even when a write throws.
            return processedBytes;
        } finally {
        	// close input stream
            input.close();         
        }
    }
	
	
    /**
     * Counts the amount of files in the given root dir
     */
	private static int countFiles(File rootDir) {
		// Unreadable directories add nothing to the count.
		int nrOfFiles = 0;
		Deque<File> folderQueue = new LinkedList<File>();
		folderQueue.push(rootDir);
		while (!folderQueue.isEmpty()) {
			File parent = folderQueue.pop();
			File[] subFiles = parent.listFiles();
			if (subFiles == null) continue;
			for(File file : subFiles) {
				if (file.isDirectory()) {
					folderQueue.push(file);
				} else {
					nrOfFiles++;
				}
			}
		}
		
		return nrOfFiles;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Runs on the background thread; onPostExecute or onCancelled later receives its result on
		// the main thread.
		return compressFiles(params);
	}
	
	@Override
	protected void onCancelled(Boolean result) {
		Boolean bResult = result;
		// Cancelled tasks usually return false, so the incomplete target file is deleted; a task
		// cancelled before it ran gets null and wrote nothing.
		if (bResult != null && !bResult) {
			File incompleteFile = new File(owner.targetPath);
			if (incompleteFile.exists() && incompleteFile.isFile()) {
				incompleteFile.delete();
			}
		}
	};

	@Override
	protected void onPostExecute(Boolean output) {
		Boolean result = output;
		// onPostExecute is not called for a cancelled task, so a false result here means an I/O
		// failure.
		if (owner.notifyOnDone && result) {
			Context context = contextRef.get();
			if (context != null) {
				NotificationManager nm =
						(NotificationManager) context.getSystemService(
								Context.NOTIFICATION_SERVICE);
				// The shared static counter gives each notification a new id, so an earlier one is
				// not replaced.
				nm.notify(MibCompressor.notificationCounter++, owner.notification);
			}
		}
		
		CompressEvent event = owner.createEvent();
		event.mSourceDir = owner.sourceDir;
		event.mMIBPath = owner.targetPath;
		event.isDone = true;
		event.result = result;
		File mMIBFile = new File(owner.targetPath);
		// Reports the size of the finished target file rather than the summed input bytes.
		event.mProcessedBytes = mMIBFile.length();
		EventBus.getDefault().post(event);
	}
}
