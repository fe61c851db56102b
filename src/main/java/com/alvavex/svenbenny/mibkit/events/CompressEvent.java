/*
 * Mutable progress state for compressing a source directory into a MIB path, with start, done and
 * result flags, entry count, progress and processed bytes.
 */
package com.alvavex.svenbenny.mibkit.events;

public class CompressEvent {
    public boolean isStart = false;
    public boolean isDone = false;
    public boolean result = false;
    public int mNumOfEntries = 0;
    public int mProgress = 0;
    public String mMIBPath = null;
    public String mSourceDir = null;
    public long mProcessedBytes = 0;
}
