package com.alvavex.svenbenny.whitelabelapplication.singleissue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.Helpers;
import com.alvavex.svenbenny.applib.screen.ScreenResourceComparator;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SingleIssueUtils {
    /**
     * Check if the obb file exists
     *
     * @param context The context
     * @return Does the obb file exist
     */
    public static boolean isExpansionFileValid(Context context) {
        // Valid only when the main expansion file for the current version code exists at the size
        // saved in preferences; an unsaved size reads as -1.
        return Helpers.doesFileExist(context, Helpers.getExpansionAPKFileName(context, true, getVersionCode(context)), getSavedFileSize(context), false);
    }

    private static int getVersionCode(Context context) {
        int version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package should always resolve, so failure is rethrown unchecked rather than
            // handled.
            throw new RuntimeException("Could not get package name: " + e);
        }
        return version;
    }

    /**
     * Get the absolute filepath of the obb file
     *
     * @param context The context
     * @return The absolute filepath to the obb file
     */
    public static String getExpansionFilePath(Context context) {
        // Path is the expansion directory plus the main file name for the current version code.
        return Helpers.getSaveFilePath(context) + File.separator
                + Helpers.getExpansionAPKFileName(context, true, getVersionCode(context));
    }

    /**
     * @param context The context
     * @return The file-size of the saved obb file
     */
    public static long getSavedFileSize(Context context) {
        // Returns -1 when no size has been saved yet.
        return context.getSharedPreferences("Single_issue_file",
                Activity.MODE_PRIVATE).getLong("Single_issue_file_size", -1);
    }
    
    /**
     * Find an asset in the "singleissue" assets folder
     * @param activity The Activity whose assets are searched
     * @return the path of the first asset after sorting
     */
    public static String findBundledIssueAsset(Activity activity)
    {
    	String[] paths = null;
    	
    	try {
			// If listing fails, paths stays null and Arrays.asList below throws.
			paths = activity.getAssets().list("singleissue");
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	List<String> files = Arrays.asList(paths);
    	if (files.isEmpty()) {
    		return null;
    	}
    	
    	// Sort order comes from ScreenResourceComparator against this device's resources, so the
    	// best-matching asset comes first.
    	Collections.sort(files, new ScreenResourceComparator(activity.getResources()));
    	
    	// return the first file after sorting
    	return "singleissue/" + files.get(0);
    	
    }
}
