package com.alvavex.svenbenny.mibkit.layout;

import android.util.Pair;

import com.alvavex.svenbenny.mibkit.model.Block;

import java.util.Comparator;

/**
 * Sorts by layout top in descending order, then by marginLeft in descending order when they
 * tie. Equal blocks compare as 0, so they keep their document order.
 */
final class TowerBlockComparator implements Comparator {

    @Override
    public final int compare(Object o, Object o2) {
        Pair pair1 = (Pair) o;
        Pair pair2 = (Pair) o2;

        if (((Block) pair1.second).getLayoutTop()
                < ((Block) pair2.second).getLayoutTop()) {
            return 1;
        } else if (((Block) pair1.second).getLayoutTop()
                <= ((Block) pair2.second).getLayoutTop()
                && ((Block) pair1.second).getMarginLeft()
                < ((Block) pair2.second).getMarginLeft()) {
            // magazine style left to right
            return 1;
        } else if (((Block) pair1.second).getLayoutTop()
                == ((Block) pair2.second).getLayoutTop()
                && ((Block) pair1.second).getMarginLeft()
                == ((Block) pair2.second).getMarginLeft()) {
            return 0;
        } else {
            return -1;
        }
    }
}
