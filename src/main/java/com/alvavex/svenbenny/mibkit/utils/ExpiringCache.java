package com.alvavex.svenbenny.mibkit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.cache.disc.LimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;

public class ExpiringCache extends LimitedDiscCache {
	private final static String TAG = ExpiringCache.class.getSimpleName();

    private final long maxAgeMillis;
    private final Context appContext;

    public ExpiringCache(Context context, File cacheDir, int maxCacheAgeMinutes, long capBytes) {
        this(context, cacheDir, new HashCodeFileNameGenerator(), (int) capBytes, maxCacheAgeMinutes * 60 * 1000L);
    }
 
    /**
     * @param maxCacheAgeMillis cached files older than this (in milliseconds) will be deleted
     */
    private ExpiringCache(Context context, File cacheDir, FileNameGenerator fileNameGenerator,
                          int capBytes, long maxCacheAgeMillis) {
        super(cacheDir, fileNameGenerator, capBytes);

        this.maxAgeMillis = maxCacheAgeMillis;
        appContext = context.getApplicationContext();
    }

    /**
     * Gets the file for the given url. If the file is older than the age (as determined by
     * {@link #maxAgeMillis}) and a network connection is available, it will be deleted.
     * 
     * Returns the cached file, doesn't check if it exists
     * 
     * @return A file, may not exist.
     */
    @Override
    public final File get(String url) {
    	File result = super.get(url);

    	// Expired files are deleted only while online, so offline the stale copy is kept and still
    	// returned.
    	if(result.exists()) {
	        long cacheMillis = result.lastModified();
	
	        Boolean connected = false;
	        NetworkInfo activeNetwork = ((ConnectivityManager) this.appContext
	                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	        if (activeNetwork != null) {
	            connected = activeNetwork.isConnectedOrConnecting();
	        }
	
	        // If connected to network and cache file is too old, delete
	        if (connected && System.currentTimeMillis() - cacheMillis > this.maxAgeMillis) {
	            if (!result.delete()) {
	            	Logger.info(TAG, "Unable to delete old cache file: " + result.toString());
	            }
	        }
    	}

        return result;
    }

    @Override
    protected final int getSize(File imageFile) {
        // File sizes over Integer.MAX_VALUE wrap when cast.
        return (int)imageFile.length();
    }
}
