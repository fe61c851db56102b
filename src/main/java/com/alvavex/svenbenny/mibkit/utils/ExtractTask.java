/*
 * Unzips one MIB archive into a target directory as a Runnable that DecompressManager queues on
 * its thread pool, posting DecompressEvents built by that manager on the default EventBus. run
 * clears any existing target directory, opens the archive, posts a start event with the entry
 * count, and extracts entries one by one while posting progress. It then judges success by the
 * presence of issue.xml in the target. On failure the target directory is removed; on success the
 * archive is deleted when requested. The run ends with an optional notification and a done event
 * carrying the result.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.alvavex.svenbenny.mibkit.events.DecompressEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import de.greenrobot.event.EventBus;

final class ExtractTask implements Runnable {

	private final WeakReference<Context> contextRef;
	final DecompressManager owner;
	
	/**
	 * Left package-private because DecompressManager reads it to reject duplicate queued paths and
	 * to fill cancel events.
	 */
	String mibPath;
	private String decompressPath;

	private boolean deleteSourceWhenDone;

	public ExtractTask(DecompressManager owner, Context context, String pathToMIB, String extractDirPath,
			boolean deleteWhenDone) {
		this.owner = owner;
		this.contextRef = new WeakReference<Context>(context);
		this.mibPath = pathToMIB;
		this.decompressPath = extractDirPath;
		this.deleteSourceWhenDone = deleteWhenDone;
	}
	

	@Override
	public void run() {
		boolean isDecompressed = true;

	    File decompressDir;
		ZipFile zipFile = null;
		try {
			decompressDir = new File(decompressPath);
			// Removing an older extraction first keeps stale files, including an old issue.xml,
			// from making a failed run look successful.
			if (decompressDir.exists()) {
				ViewUtils.deleteRecursively(decompressDir);
			}
			
			zipFile = new ZipFile(mibPath);
			// Copying the entries into a list gives the count for the start event before any
			// extraction.
			List<? extends ZipEntry> zipEntries = Collections.list(zipFile.entries());
			
			//notify decompression start
			DecompressEvent event = owner.createEvent();
			event.isStarted = true;
			event.numOfEntries = zipEntries.size();
			event.MIBPath = mibPath;
			event.decompressPath = decompressPath;
			EventBus.getDefault().post(event);

			// A separate event instance is reused for every progress post.
			event = owner.createEvent();
			event.numOfEntries = zipEntries.size();
			event.MIBPath = mibPath;
			event.decompressPath = decompressPath;

			int progress = 0;
			for (ZipEntry entry : zipEntries) {
				// DecompressManager.cancelAll uses shutdownNow, which interrupts the running
				// worker; the exception is caught below like any failure, so partial output is
				// removed.
				if (Thread.currentThread().isInterrupted()) {
					throw new IllegalThreadStateException("Thread was interrupted");
				}

				extractEntry(zipFile, entry, decompressPath);
				event.progress = ++progress;
				EventBus.getDefault().post(event);
			}
			
		} catch (Exception ex) {
			// Any exception, including the RuntimeException from ensureDirectory and the interrupt
			// above, marks the run as failed.
			Logger.error(DecompressManager.TAG, "Error while extracting file " + zipFile, ex);
			isDecompressed = false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// unzipping finished
		if (isDecompressed) {
			// A run without exceptions still counts as failed unless issue.xml exists directly
			// inside the target directory.
			isDecompressed = (new File(decompressPath + File.separator+"issue.xml")).exists();
		}

		if (!isDecompressed) {
			// decompressing failed, remove potentially leftover files
			decompressDir = new File(decompressPath);
			ViewUtils.deleteRecursively(decompressDir);
		} else {
			// extraction succeeded, so the mib file may be removed
			if (deleteSourceWhenDone) {
				File zipF = new File(mibPath);
				if (!zipF.delete()) {
					Logger.warn(DecompressManager.TAG, "unable to delete mib file: " + zipF.toString());
				}
			}
		}
		
		// A notification is shown only on success and only while the context is still reachable.
		if (owner.notifyOnDone && isDecompressed) {
			Context context = contextRef.get();
			if (context != null) {
				NotificationManager nm =
						(NotificationManager) context.getSystemService(
								Context.NOTIFICATION_SERVICE);
				nm.notify(DecompressManager.notificationCounter++, owner.notification);
			}
		}
		
		//notify decompression done
		DecompressEvent event = owner.createEvent();
		event.MIBPath = mibPath;
		event.decompressPath = decompressPath;
		event.result = isDecompressed;
		event.isDone = true;
		EventBus.getDefault().post(event);
	}
	
	/**
	 * Extracts the given zipEntry. If the entry is a directory, the method
	 * creates the directory in the destination folder, otherwise the file will
	 * be extracted.
	 * 
	 */
	private void extractEntry(final ZipFile zip, final ZipEntry zipEntry,
			final String outputFolderPath) throws IOException {
		// Entry names are resolved relative to the output folder and checked before anything is
		// created or written.
		if (zipEntry.isDirectory()) {
			File output = new File(outputFolderPath, zipEntry.getName());
			ensureInsideFolder(output, outputFolderPath);
			ensureDirectory(output);
		} else {
			File output = new File(outputFolderPath, zipEntry.getName());
			ensureInsideFolder(output, outputFolderPath);
			// Parents are created here because a file entry may come without, or before, its
			// directory entry.
			if (!output.getParentFile().exists()) {
				ensureDirectory(output.getParentFile());
			}

			Logger.debug(DecompressManager.TAG, "Extracting: " + zipEntry);
			BufferedInputStream inputStream = new BufferedInputStream(
					zip.getInputStream(zipEntry));
			BufferedOutputStream outputStream = new BufferedOutputStream(
					new FileOutputStream(output));

			int len = 0;
			byte[] buffer= new byte[1024];			
			try {
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
			} finally {
				// we must always close the output file
				outputStream.close();
				inputStream.close();					
			}
		}
	}

	// rejects entries whose names point outside of the output folder
	private static void ensureInsideFolder(File output, String outputFolderPath) throws IOException {
		String folder = new File(outputFolderPath).getCanonicalPath();
		String target = output.getCanonicalPath();
		// Canonical paths resolve ".." and links: the entry "../x" under "/d/out" becomes "/d/x"
		// and is rejected, and the added separator keeps "/d/out2" from passing as inside
		// "/d/out".
		if (!target.equals(folder) && !target.startsWith(folder + File.separator)) {
			throw new IOException("Entry is outside of the target dir: " + output);
		}
	}

	private static void ensureDirectory(File mFolder) {
		if (!mFolder.exists()) {
			Logger.debug(DecompressManager.TAG, "Creating dir " + mFolder.getName());
			// mkdirs also creates missing parents; if it fails, the RuntimeException ends the run
			// as a failure.
			if (!mFolder.mkdirs()) {
				throw new RuntimeException("Can not create dir " + mFolder);
			}
		}
	}
}
