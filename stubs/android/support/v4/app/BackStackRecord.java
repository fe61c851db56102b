/*
 * Stand-in replacement for the Android support library v4 class android.support.v4.app.BackStackRecord,
 * written for this project: a FragmentTransaction's recorded operations, run on its manager, and
 * reversed when it is popped from the back stack.
 */
package android.support.v4.app;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Ops here hold only a command and fragments; the library's ops also carry enter, exit and pop
 * animations, which this stub never records, so moveToState is called with no transition and no
 * fragment animation runs.
 */
final class BackStackRecord extends FragmentTransaction implements FragmentManager.BackStackEntry, Runnable {
    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_DETACH = 6;
    static final int OP_ATTACH = 7;

    static final class Op {
        int cmd;
        Fragment fragment;
        ArrayList<Fragment> removed;
    }

    final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<Op>();
    boolean mAddToBackStack;
    String mName;
    boolean mCommitted;
    int mIndex = -1;

    BackStackRecord(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public int getId() {
        return mIndex;
    }

    @Override
    public String getName() {
        return mName;
    }

    boolean matches(String name) {
        return name != null && name.equals(mName);
    }

    @Override
    public String toString() {
        return "BackStackEntry{" + Integer.toHexString(System.identityHashCode(this))
                + (mIndex >= 0 ? " #" + mIndex : "") + (mName != null ? " " + mName : "") + "}";
    }

    // ---------------------------------------------------------------- recording

    private void addOp(int cmd, Fragment fragment) {
        Op op = new Op();
        op.cmd = cmd;
        op.fragment = fragment;
        mOps.add(op);
    }

    private void doAddOp(int containerViewId, Fragment fragment, String tag, int cmd) {
        fragment.mFragmentManager = mManager;
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment
                        + ": was " + fragment.mTag + " now " + tag);
            }
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.mFragmentId != 0 && fragment.mFragmentId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment
                        + ": was " + fragment.mFragmentId + " now " + containerViewId);
            }
            fragment.mContainerId = fragment.mFragmentId = containerViewId;
        }
        addOp(cmd, fragment);
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        doAddOp(0, fragment, tag, OP_ADD);
        return this;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        doAddOp(containerViewId, fragment, null, OP_ADD);
        return this;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        doAddOp(containerViewId, fragment, tag, OP_ADD);
        return this;
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        doAddOp(containerViewId, fragment, tag, OP_REPLACE);
        return this;
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        addOp(OP_REMOVE, fragment);
        return this;
    }

    @Override
    public FragmentTransaction detach(Fragment fragment) {
        addOp(OP_DETACH, fragment);
        return this;
    }

    @Override
    public FragmentTransaction attach(Fragment fragment) {
        addOp(OP_ATTACH, fragment);
        return this;
    }

    @Override
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    @Override
    public int commit() {
        return commitInternal(false);
    }

    @Override
    public int commitAllowingStateLoss() {
        return commitInternal(true);
    }

    private int commitInternal(boolean allowStateLoss) {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        mIndex = mAddToBackStack ? mManager.allocBackStackIndex(this) : -1;
        mManager.enqueueAction(this, allowStateLoss);
        return mIndex;
    }

    // ---------------------------------------------------------------- running and popping

    private void bumpBackStackNesting(int amount) {
        if (!mAddToBackStack) {
            return;
        }
        for (Op op : mOps) {
            if (op.fragment != null) {
                op.fragment.mBackStackNesting += amount;
            }
            if (op.removed != null) {
                for (Fragment r : op.removed) {
                    r.mBackStackNesting += amount;
                }
            }
        }
    }

    @Override
    public void run() {
        bumpBackStackNesting(1);
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(f, false);
                    break;
                case OP_REPLACE:
                    // Remove every fragment in the same container (the new one, if already there, stays).
                    int containerId = f.mContainerId;
                    for (Fragment old : new ArrayList<Fragment>(mManager.mAdded)) {
                        if (old.mContainerId == containerId) {
                            if (old == f) {
                                op.fragment = f = null;
                            } else {
                                if (op.removed == null) {
                                    op.removed = new ArrayList<Fragment>();
                                }
                                op.removed.add(old);
                                if (mAddToBackStack) {
                                    old.mBackStackNesting += 1;
                                }
                                mManager.removeFragment(old);
                            }
                        }
                    }
                    if (f != null) {
                        mManager.addFragment(f, false);
                    }
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(f);
                    break;
                case OP_DETACH:
                    mManager.detachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.attachFragment(f);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
        mManager.moveToState(mManager.mCurState, true);
        if (mAddToBackStack) {
            mManager.addBackStackState(this);
        }
    }

    void popFromBackStack(boolean doStateMove) {
        bumpBackStackNesting(-1);
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.removeFragment(f);
                    break;
                case OP_REPLACE:
                    if (f != null) {
                        mManager.removeFragment(f);
                    }
                    if (op.removed != null) {
                        for (Fragment old : op.removed) {
                            mManager.addFragment(old, false);
                        }
                    }
                    break;
                case OP_REMOVE:
                    mManager.addFragment(f, false);
                    break;
                case OP_DETACH:
                    mManager.attachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.detachFragment(f);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
        if (doStateMove) {
            mManager.moveToState(mManager.mCurState, true);
        }
        if (mIndex >= 0) {
            mManager.freeBackStackIndex(mIndex);
            mIndex = -1;
        }
    }

    // ---------------------------------------------------------------- saved state

    Bundle saveState() {
        // The library writes a back stack entry into a Parcelable BackStackState; this stub writes
        // a Bundle instead, with three ints per op (command, fragment index or -1, count of
        // removed fragments) followed by each removed fragment's index, so a replace that removed
        // two fragments takes five ints.
        int size = 0;
        for (Op op : mOps) {
            size += 3 + (op.removed != null ? op.removed.size() : 0);
        }
        int[] ops = new int[size];
        int pos = 0;
        for (Op op : mOps) {
            ops[pos++] = op.cmd;
            ops[pos++] = op.fragment != null ? op.fragment.mIndex : -1;
            if (op.removed != null) {
                ops[pos++] = op.removed.size();
                for (Fragment r : op.removed) {
                    ops[pos++] = r.mIndex;
                }
            } else {
                ops[pos++] = 0;
            }
        }
        Bundle b = new Bundle();
        b.putIntArray("ops", ops);
        b.putString("name", mName);
        b.putInt("index", mIndex);
        return b;
    }

    static BackStackRecord restore(FragmentManager fm, Bundle b) {
        BackStackRecord bse = new BackStackRecord(fm);
        int[] ops = b.getIntArray("ops");
        int pos = 0;
        while (ops != null && pos < ops.length) {
            Op op = new Op();
            op.cmd = ops[pos++];
            op.fragment = fm.activeAt(ops[pos++]);
            int n = ops[pos++];
            if (n > 0) {
                op.removed = new ArrayList<Fragment>(n);
                for (int i = 0; i < n; i++) {
                    op.removed.add(fm.activeAt(ops[pos++]));
                }
            }
            bse.mOps.add(op);
        }
        bse.mName = b.getString("name");
        bse.mIndex = b.getInt("index", -1);
        bse.mAddToBackStack = true;
        bse.mCommitted = true;
        bse.bumpBackStackNesting(1);
        return bse;
    }
}
