/*
 * Stand-in replacement for the Android support library v4 class android.support.v4.content.AsyncTaskLoader,
 * written for this project: runs loadInBackground on a background executor and delivers the result on
 * the main thread. One load runs at a time; a cancelled load's result goes to onCanceled.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.OperationCanceledException;

import java.util.concurrent.Executor;

/**
 * Unlike the support library class, there is no setUpdateThrottle or cancelLoadInBackground, and a
 * running loadInBackground is not told of a cancel.
 */
public abstract class AsyncTaskLoader<D> extends Loader<D> {

    final class LoadTask implements Runnable {
        volatile boolean cancelled;
        boolean started;

        @Override
        public void run() {
            D data = null;
            RuntimeException failure = null;
            try {
                if (!cancelled) {
                    data = onLoadInBackground();
                }
            } catch (OperationCanceledException e) {
                if (!cancelled) {
                    failure = e;
                }
            } catch (RuntimeException e) {
                failure = e;
            }
            final D result = data;
            final RuntimeException error = failure;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        // Thrown on the main thread here. The support library throws it on the
                        // background thread.
                        throw new RuntimeException("An error occurred while executing loadInBackground()", error);
                    }
                    if (cancelled) {
                        dispatchOnCancelled(LoadTask.this, result);
                    } else {
                        dispatchOnLoadComplete(LoadTask.this, result);
                    }
                }
            });
        }
    }

    private static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile LoadTask mTask;
    private volatile LoadTask mCancellingTask;

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        cancelLoad();
        mTask = new LoadTask();
        executePendingTask();
    }

    /** Cancels the current load; returns whether a running load was cancelled. */
    public boolean cancelLoad() {
        LoadTask task = mTask;
        if (task == null) {
            return false;
        }
        mTask = null;
        if (!task.started) {
            // Never started (waiting behind a cancelled load): just drop it.
            return false;
        }
        task.cancelled = true;
        mCancellingTask = task;
        return true;
    }

    /** Called with the result of a cancelled load, so it can be released. */
    public void onCanceled(D data) {
    }

    void executePendingTask() {
        if (mCancellingTask == null && mTask != null && !mTask.started) {
            mTask.started = true;
            EXECUTOR.execute(mTask);
        }
    }

    void dispatchOnCancelled(LoadTask task, D data) {
        onCanceled(data);
        if (mCancellingTask == task) {
            rollbackContentChanged();
            mCancellingTask = null;
            executePendingTask();
        }
    }

    void dispatchOnLoadComplete(LoadTask task, D data) {
        if (mTask != task) {
            dispatchOnCancelled(task, data);
        } else if (isAbandoned()) {
            // This loader has been abandoned for a new one: its data is not wanted.
            mTask = null;
            onCanceled(data);
        } else {
            commitContentChanged();
            mTask = null;
            deliverResult(data);
        }
    }

    /** The work of a load; runs on a background thread. */
    public abstract D loadInBackground();

    protected D onLoadInBackground() {
        return loadInBackground();
    }
}
