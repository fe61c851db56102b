/*
 * Hands out sequential ints across threads with a compare-and-set retry loop; each call returns
 * the current value.
 */
package com.alvavex.svenbenny.mibkit.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates integers from 1 to {@link #MAX_ID_VALUE} inclusive, wrapping back to 1.
 *
 */
public final class IdGenerator {

    private static final int MAX_ID_VALUE = 0x00FFFFFF;
    private static final AtomicInteger counter = new AtomicInteger(1);

    public static int nextId() {
        for (;;) {
            int existingValue = counter.get();
            int newValue = existingValue + 1;
            if (newValue > MAX_ID_VALUE) {
                newValue = 1;
            }
            // When another thread advanced first, the CAS fails and the loop retries. At
            // 0x00FFFFFF, that value is returned and 1 stored.
            if (counter.compareAndSet(existingValue, newValue)) {
                return existingValue;
            }
        }
    }
}
