package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

/**
 * Compression progress of one item, kept by ExportCompressFragment per item path so that it
 * survives row recycling.
 */
final class ItemProgress {
    /**
     * All fields start at zero, as for an item not yet compressed.
     */
    int progress;
    int max;
    long processedBytes;
}
