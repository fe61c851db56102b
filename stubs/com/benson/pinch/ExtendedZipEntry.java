// Stand-in for Pinch's com.benson.pinch.ExtendedZipEntry: a zip entry that also knows where its local header starts in the remote archive.
package com.benson.pinch;

import java.util.zip.ZipEntry;

public class ExtendedZipEntry extends ZipEntry {
    private final long offset;

    public ExtendedZipEntry(String name, long offset) {
        super(name);
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }
}
