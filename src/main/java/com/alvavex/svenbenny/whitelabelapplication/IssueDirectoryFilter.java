/*
 * Accepts a file only when it is an existing directory that directly contains an entry named
 * issue.xml; that entry may be a file or a directory.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import java.io.File;
import java.io.FileFilter;

final class IssueDirectoryFilter implements FileFilter {
    @Override
    public final boolean accept(File myFile) {
        boolean result = false;
        if (myFile.exists() && myFile.isDirectory()) {
            final File sub = new File(myFile.getPath() + File.separator + "issue.xml");
            if (sub.exists()) {
                result = true;
            }
        }
        return result;
    }
}
