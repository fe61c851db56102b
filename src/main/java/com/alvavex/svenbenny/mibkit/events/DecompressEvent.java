/*
 * Mutable progress state for unpacking a MIB file into a directory: entry count, progress, started
 * and done flags, target path and result.
 */
package com.alvavex.svenbenny.mibkit.events;

public class DecompressEvent {

    public long numOfEntries = 0;
    public int progress = 0;
    public boolean isStarted = false;
    public boolean isDone = false;
    public String decompressPath = null;
    public String MIBPath = null;
    public boolean result = false;

    /**
     * Only MIBPath is wrapped in quotes, so a null path prints as 'null' there and as plain null
     * for decompressPath.
     */
    @Override
    public String toString() {
        return "DecompressEvent{" +
                "numOfEntries=" + numOfEntries +
                ", progress=" + progress +
                ", isStarted=" + isStarted +
                ", isDone=" + isDone +
                ", decompressPath=" + decompressPath +
                ", MIBPath='" + MIBPath + '\'' +
                ", result=" + result +
                '}';
    }
}
