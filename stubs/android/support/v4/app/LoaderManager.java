/*
 * Stand-in replacement for the Android support library v4 class android.support.v4.app.LoaderManager,
 * written for this project. Each Fragment has one (see LoaderManagerImpl); its loaders run while
 * the fragment is started.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

/**
 * Lacks the support library's destroyLoader and getLoader.
 */
public abstract class LoaderManager {

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    /** Creates and starts the loader with this id, or reuses the existing one (redelivering its data). */
    public abstract <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback);

    /** Creates a new loader with this id, replacing (and later destroying) any existing one. */
    public abstract <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback);
}
