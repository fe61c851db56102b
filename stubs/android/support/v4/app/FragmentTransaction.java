/*
 * Stand-in replacement for the Android support library v4 class android.support.v4.app.FragmentTransaction,
 * written for this project. The operations are recorded and run by BackStackRecord when the
 * transaction is executed.
 */
package android.support.v4.app;

/**
 * Unlike the support library class, this declares no show, hide or setCustomAnimations.
 */
public abstract class FragmentTransaction {
    /** Adds a fragment without a view container (a headless or dialog fragment). */
    public abstract FragmentTransaction add(Fragment fragment, String tag);

    public abstract FragmentTransaction add(int containerViewId, Fragment fragment);

    public abstract FragmentTransaction add(int containerViewId, Fragment fragment, String tag);

    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment);

    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment, String tag);

    public abstract FragmentTransaction remove(Fragment fragment);

    public abstract FragmentTransaction detach(Fragment fragment);

    public abstract FragmentTransaction attach(Fragment fragment);

    public abstract FragmentTransaction addToBackStack(String name);

    /** Schedules the transaction; returns its back stack id, or -1 if not added to the back stack. */
    public abstract int commit();

    public abstract int commitAllowingStateLoss();
}
