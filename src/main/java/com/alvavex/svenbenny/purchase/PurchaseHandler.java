package com.alvavex.svenbenny.purchase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the ReceiptStatusListener that the server callbacks report to.
 */
final class PurchaseHandler {

    final ReceiptStatusListener listener;

    PurchaseHandler(ReceiptStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Formats a subscription date for the receipt JSON in UTC, as "yyyy-MM-dd'T'HH:mm:ss'Z'"; a
     * null date (a subscription with no end yet) gives null.
     */
    static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        // Built per call because SimpleDateFormat is not thread-safe; the quoted 'Z' is a literal
        // and holds only with the UTC zone set below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
