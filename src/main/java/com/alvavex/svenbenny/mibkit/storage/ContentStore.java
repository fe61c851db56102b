/*
 * Keeps content entries keyed by base path and relative path, each with a type, size, scope and a
 * meta-only flag.
 */
package com.alvavex.svenbenny.mibkit.storage;

public interface ContentStore {

    public void removeEntry(String basePath, String path);

    public void putEntry(String basePath, String path, String type, int size, ContentScope scope, boolean onlyMeta);

    public boolean containsEntry(String basePath, String path);

}
