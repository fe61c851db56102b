// Stand-in for the Play licensing library's com.google.android.vending.licensing.Policy: the licence decision of a checker.
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;

    boolean allowAccess();
}
