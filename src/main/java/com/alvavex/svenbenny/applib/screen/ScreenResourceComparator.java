/*
 * Orders resource file names so the best fit for the current screen sorts first. Each name is cut
 * at its first dot and split on underscores, and fields 1 to 3 are read as width, height and dpi.
 * Files whose size class, tablet or not by isTablet, matches the device come first. Ties are then
 * broken by closeness to the screen's width, then its height, then its horizontal dpi, and a name
 * equal on all of these gives 0. Device figures are read from Resources on every compare call.
 */
package com.alvavex.svenbenny.applib.screen;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.alvavex.svenbenny.applib.DimenResources;

import java.util.Comparator;

public final class ScreenResourceComparator implements Comparator<String>
{
    private Resources resources;

    public ScreenResourceComparator(Resources resources)
    {
        this.resources = resources;
    }

    @Override
    public final int compare(final String fileName1,
                      final String fileName2)
    {
        // Each name needs a dot and at least four underscore parts, with integers in parts 1 to 3.
        // "bg_1280_800_160.png" gives width 1280, height 800 and dpi 160; a prefix that contains
        // an underscore shifts the fields, and a missing dot makes substring throw.
        String str1 = fileName1.substring(0, fileName1.indexOf("."));
        String str2 = fileName2.substring(0, fileName2.indexOf("."));

        String[] parts1 = str1.split("_");
        String[] parts2 = str2.split("_");
        int result = 0;

        DisplayMetrics metrics = resources.getDisplayMetrics();

        int orientation = resources.getConfiguration().orientation;

        // Get screen width & height
        int width = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? metrics.widthPixels : metrics.heightPixels;
        // width always holds the landscape-oriented width. A portrait screen of 800 by 1280 pixels
        // gives width 1280 and height 800, which are the figures compared with the file names.
        int height = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? metrics.heightPixels : metrics.widthPixels;

        // The device is classed using its raw pixel sizes and densityDpi.
        boolean isTablet = isTablet(metrics.heightPixels, metrics.widthPixels, metrics.densityDpi);

        // name is of the following format: prefix_width_height_dpi...
        // We need to find the best match for each file name
        int width1 = Integer.valueOf(parts1[1]),
            height1 = Integer.valueOf(parts1[2]),
            dpi1 = Integer.valueOf(parts1[3]);

        int width2 = Integer.valueOf(parts2[1]),
            height2 = Integer.valueOf(parts2[2]),
            dpi2 = Integer.valueOf(parts2[3]);

        // Put resources matching this device's screen class (phone/tablet) first
        boolean overSized1 = isTablet(width1, height1, dpi1),
                overSized2 = isTablet(width2, height2, dpi2);
        // Used only when exactly one file is tablet-sized. On a tablet device, a tablet-sized
        // file1 against a phone-sized file2 gives -1.
        if (overSized1 != overSized2)
        {
            if (isTablet == overSized1)
            {
                result = -1;
            }
            else
            {
                result = 1;
            }
        }
        else
        {

            // closer to width
            int result1 = Math.abs(width - width1),
                    result2 = Math.abs(width - width2);

            // Screen width 1280 against files of 1200 and 1024 gives distances 80 and 256, so the
            // first file sorts earlier.
            if (result1 < result2)
            {
                result = -1;
            }
            else if (result1 > result2)
            {
                result = 1;
            }
            else
            {

                // closer to height
                result1 = Math.abs(height - height1);
                result2 = Math.abs(height - height2);

                if (result1 < result2)
                {
                    result = -1;

                }
                else if (result1 > result2)
                {
                    result = 1;
                }
                else
                {

                    // closer to dpi
                    result1 = Math.abs((int) metrics.xdpi - dpi1);
                    // The final tie-break uses the physical xdpi, not the densityDpi used for the
                    // tablet test.
                    result2 = Math.abs((int) metrics.xdpi - dpi2);

                    if (result1 < result2)
                    {
                        result = -1;
                    }
                    else if (result1 > result2)
                    {
                        result = 1;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Check whether a screen of this size and density has a diagonal
     * larger than the tablet screen size threshold
     */
    private boolean isTablet(int width, int height, int dpi)
    {
        // Pixels divided by dpi gives inches, and the diagonal follows by Pythagoras: 1280 by 800
        // at 160 dpi is 8 by 5 inches, a diagonal of about 9.43. That is compared with the
        // tablet_screen_size dimension.
        double horizontal = (double) width / dpi;
        double vertical = (double) height / dpi;
        double diagonal = Math.sqrt((horizontal * horizontal) + (vertical * vertical));

        return diagonal > resources.getDimension(DimenResources.tablet_screen_size);
    }
}
