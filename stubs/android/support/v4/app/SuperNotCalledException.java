/*
 * Stand-in replacement for the Android support library v4 class
 * android.support.v4.app.SuperNotCalledException, written for this project: thrown when a fragment
 * lifecycle override does not call through to super.
 */
package android.support.v4.app;

import android.util.AndroidRuntimeException;

final class SuperNotCalledException extends AndroidRuntimeException {
    private static final long serialVersionUID = 1L;

    SuperNotCalledException(String msg) {
        super(msg);
    }
}
