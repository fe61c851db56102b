/*
 * Stand-in replacement for the Android support library v4 class android.support.v4.app.LoaderManagerImpl,
 * written for this project: keeps the loaders of one fragment, starts and stops them with the
 * fragment, and passes their results to the callbacks.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;

final class LoaderManagerImpl extends LoaderManager {

    final class LoaderInfo implements Loader.OnLoadCompleteListener<Object> {
        final int mId;
        final Bundle mArgs;
        LoaderCallbacks<Object> mCallbacks;
        Loader<Object> mLoader;
        boolean mHaveData;
        boolean mDeliveredData;
        Object mData;
        boolean mStarted;
        boolean mListenerRegistered;
        boolean mDestroyed;

        LoaderInfo(int id, Bundle args, LoaderCallbacks<Object> callbacks) {
            mId = id;
            mArgs = args;
            mCallbacks = callbacks;
        }

        void start() {
            if (mStarted) {
                return;
            }
            mStarted = true;
            if (mLoader == null && mCallbacks != null) {
                mLoader = mCallbacks.onCreateLoader(mId, mArgs);
            }
            if (mLoader != null) {
                if (!mListenerRegistered) {
                    mLoader.registerListener(mId, this);
                    mListenerRegistered = true;
                }
                mLoader.startLoading();
            }
        }

        void stop() {
            mStarted = false;
            if (mLoader != null && mListenerRegistered) {
                mListenerRegistered = false;
                mLoader.unregisterListener(this);
                mLoader.stopLoading();
            }
        }

        void destroy() {
            mDestroyed = true;
            boolean needReset = mDeliveredData;
            mDeliveredData = false;
            if (mCallbacks != null && mLoader != null && mHaveData && needReset) {
                mCallbacks.onLoaderReset(mLoader);
            }
            mCallbacks = null;
            mData = null;
            mHaveData = false;
            if (mLoader != null) {
                if (mListenerRegistered) {
                    mListenerRegistered = false;
                    mLoader.unregisterListener(this);
                }
                mLoader.reset();
            }
        }

        @Override
        public void onLoadComplete(Loader<Object> loader, Object data) {
            if (mDestroyed || mLoaders.get(mId) != this) {
                // A result from a loader that was destroyed or replaced meanwhile.
                return;
            }
            if (mData != data || !mHaveData) {
                mData = data;
                mHaveData = true;
                if (mStarted) {
                    callOnLoadFinished(loader, data);
                }
            }
            // The new loader has data now: the one it replaced can go.
            LoaderInfo old = mInactiveLoaders.get(mId);
            if (old != null && old != this) {
                old.mDeliveredData = false;
                old.destroy();
                mInactiveLoaders.remove(mId);
            }
        }

        void callOnLoadFinished(Loader<Object> loader, Object data) {
            if (mCallbacks != null) {
                mCallbacks.onLoadFinished(loader, data);
                mDeliveredData = true;
            }
        }
    }

    final SparseArray<LoaderInfo> mLoaders = new SparseArray<LoaderInfo>();
    final SparseArray<LoaderInfo> mInactiveLoaders = new SparseArray<LoaderInfo>();
    boolean mStarted;

    LoaderManagerImpl(boolean started) {
        mStarted = started;
    }

    @SuppressWarnings("unchecked")
    private LoaderInfo createAndInstallLoader(int id, Bundle args, LoaderCallbacks<?> callback) {
        LoaderInfo info = new LoaderInfo(id, args, (LoaderCallbacks<Object>) callback);
        info.mLoader = info.mCallbacks.onCreateLoader(id, args);
        mLoaders.put(id, info);
        if (mStarted) {
            info.start();
        }
        return info;
    }

    /**
     * This stub has no check for initLoader or restartLoader being called from inside
     * onCreateLoader, whereas the support library throws IllegalStateException in that case.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        LoaderInfo info = mLoaders.get(id);
        if (info == null) {
            info = createAndInstallLoader(id, args, callback);
        } else {
            info.mCallbacks = (LoaderCallbacks<Object>) (LoaderCallbacks<?>) callback;
        }
        if (info.mHaveData && mStarted) {
            info.callOnLoadFinished(info.mLoader, info.mData);
        }
        return (Loader<D>) (Loader<?>) info.mLoader;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        LoaderInfo info = mLoaders.get(id);
        // With no inactive loader for this id, the support library always abandons the current
        // loader and keeps it as the inactive one. This stub does so only when the loader already
        // has data. Without data, it destroys the loader here and creates the new one at once.
        if (info != null) {
            LoaderInfo inactive = mInactiveLoaders.get(id);
            if (inactive != null) {
                inactive.mDeliveredData = false;
                inactive.destroy();
            }
            if (info.mHaveData) {
                // Keep the old loader's data until the new loader delivers.
                if (info.mLoader != null) {
                    info.mLoader.abandon();
                }
                mInactiveLoaders.put(id, info);
            } else {
                info.destroy();
                mInactiveLoaders.remove(id);
            }
            mLoaders.remove(id);
        }
        return (Loader<D>) (Loader<?>) createAndInstallLoader(id, args, callback).mLoader;
    }

    void doStart() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        for (int i = mLoaders.size() - 1; i >= 0; i--) {
            mLoaders.valueAt(i).start();
        }
    }

    void doStop() {
        if (!mStarted) {
            return;
        }
        for (int i = mLoaders.size() - 1; i >= 0; i--) {
            mLoaders.valueAt(i).stop();
        }
        mStarted = false;
    }

    void doDestroy() {
        for (int i = mLoaders.size() - 1; i >= 0; i--) {
            mLoaders.valueAt(i).destroy();
        }
        mLoaders.clear();
        for (int i = mInactiveLoaders.size() - 1; i >= 0; i--) {
            mInactiveLoaders.valueAt(i).destroy();
        }
        mInactiveLoaders.clear();
    }
}
