package com.alvavex.svenbenny.mibkit.utils;

import android.app.Notification;
import android.content.Context;

import com.alvavex.svenbenny.mibkit.events.DecompressEvent;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * Queues extractions of MIB archives on a small pool and reports them as DecompressEvent instances
 * on the event bus.
 */
public class DecompressManager {

	static final String TAG = DecompressManager.class.getSimpleName();
	
	private final Context appContext;

	static int notificationCounter = 0;	
	Notification notification;
	boolean notifyOnDone = false;
	
	private Class<? extends DecompressEvent> eventClass = DecompressEvent.class;
	
	private volatile ThreadPoolExecutor executor;
	
	/**
	 * Creates a new DecompressManager using the given {@link Context}.
	 * Extractions run on a thread pool with a core size of 1, a maximum size of 2,
	 * a 5-second keep-alive period and an unbounded {@link LinkedBlockingQueue}, so
	 * {@link ExtractTask}s are queued and run in the order of their submission.
	 */
	public DecompressManager(Context context) {
		appContext = context.getApplicationContext();

		// With an unbounded queue the pool never grows past the single core thread, so extractions
		// run one at a time.
		executor = new ThreadPoolExecutor(1, 2, 5, TimeUnit.SECONDS,
						new LinkedBlockingQueue<Runnable>());
		// The idle thread exits after 5 seconds, so an idle manager holds no threads.
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Sets the subclass of {@link DecompressEvent} that is instantiated for the
	 * posted events.
	 * 
	 * @param cls
	 *            The event class
	 */
	public final void setEventClass(Class<? extends DecompressEvent> cls) {
		eventClass = cls;
	}

	@SuppressWarnings("rawtypes")
	protected final DecompressEvent createEvent() {
		DecompressEvent event = null;
		try {
			event = (DecompressEvent) eventClass.newInstance();  
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return event;
	}
	
	public final boolean isBusy() {
		// Counts both running and queued extractions.
		return executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
	}

	/**
	 * After shutdownNow the executor accepts no new work, so this manager cannot extract again.
	 */
	public final void cancelAll() {
		if (executor.isShutdown()) {
			return;
		}
		
		EventBus bus = EventBus.getDefault();
		// Running tasks are interrupted; queued ones are returned and each gets a failure event
		// here.
		List<Runnable> notRun = executor.shutdownNow();
		
		for (Runnable mibTask : notRun) {
			ExtractTask task = (ExtractTask) mibTask;
			DecompressEvent event = createEvent();
			event.result = false;
			event.MIBPath = task.mibPath;
			bus.post(event);
		}		
	}
	
	public final boolean extract(String pathToMIB, String extractionDirPath) {
		// Without an extraction directory the target directory is derived from the MIB path.
		return this.enqueueExtraction(pathToMIB, extractionDirPath, true);
	}

	public final boolean enqueueExtraction(String pathToMIB, String extractionDirPath,
			boolean deleteWhenDone) {
		if (pathToMIB == null) {
			return false;
		}

		String decompressPath;
		if(extractionDirPath == null) {
			// The directory is the path cut at the last "-", e.g. "/d/issue-12.mib" gives
			// "/d/issue"; with no "-" the last 4 characters are dropped, e.g. "/d/issue.mib" gives
			// "/d/issue".
			String fileName = pathToMIB.substring(pathToMIB.lastIndexOf(File.separator) + 1);
			if (fileName.contains("-")) {
				decompressPath = pathToMIB.substring(0, pathToMIB.lastIndexOf("-"));
			} else {
				decompressPath = pathToMIB.substring(0, pathToMIB.length() - 4);
			}
		} else {
			decompressPath = extractionDirPath;
		}
		
		BlockingQueue<Runnable> tasks = this.executor.getQueue();
		if (!tasks.isEmpty())  {
			// A path already waiting in the queue is rejected, but one that is currently running
			// is not checked.
			for (Runnable task : tasks) {
				ExtractTask mibTask = (ExtractTask) task;
				if (mibTask.mibPath.equals(pathToMIB)) {
					return false;
				}
			}
		}
		
		this.executor.execute(
				new ExtractTask(this, appContext, pathToMIB, decompressPath, deleteWhenDone)
			);
		return true;
	}
}
