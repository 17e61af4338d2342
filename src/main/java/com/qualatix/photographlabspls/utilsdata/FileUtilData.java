/*
 * Stateless static helpers: one scales a bitmap to fit a box while keeping its shape, and the
 * others clear the app cache directory, ask the runtime to collect garbage, and empty and remove a
 * Temp folder on external storage. The methods share no state and can be called in any order.
 */
package com.qualatix.photographlabspls.utilsdata;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.Objects;

public class FileUtilData {
    /**
     * Scales by the smaller of the two ratios, so the result fits inside newWidth × newHeight; for
     * example 1000×500 into 400×400 gives ratios 0.4 and 0.8, so the result is 400×200.
     */
    public static Bitmap resizeImageToNewSizeData(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float newWidthPixel = newWidth;
        float newHeightPixel = newHeight;

        if (height != newHeight || width != newWidth) {
            float scaleWidth = newWidthPixel / width;
            float scaleHeight = newHeightPixel / height;

            float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

            newHeightPixel = height * scale;
            newWidthPixel = width * scale;
        }

        // The int casts truncate, so 199.9 becomes 199; an exact size match still returns a new
        // scaled bitmap.
        return Bitmap.createScaledBitmap(bitmap, (int) newWidthPixel, (int) newHeightPixel, true);
    }

    /**
     * Deletes the cache directory and its contents; any exception is printed and not rethrown.
     */
    public static void delCache(Context context) {
        try {
            delDirData(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only asks the runtime to finalize and collect; it may do neither.
     */
    public static void freeMemoryData() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Deletes only direct children of Temp; a subdirectory that is not empty stays, and then
     * deleting Temp itself fails as well.
     */
    public static void delfolder() {
        String extStore = String.valueOf(Environment.getExternalStorageDirectory());
        File wallpaperDirectory = new File(extStore + "/Temp");
        if (wallpaperDirectory.isDirectory()) {
            String[] children = Objects.requireNonNull(wallpaperDirectory.list());
            for (String child : children) {
                new File(wallpaperDirectory, child).delete();
            }
        }
        wallpaperDirectory.delete();
    }

    /**
     * Depth-first: it deletes children before their directory and stops at the first failure; null
     * or missing paths return false, and a null listing throws through requireNonNull.
     */
    private static boolean delDirData(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = Objects.requireNonNull(dir.list());
            for (String child : children) {
                boolean success = delDirData(new File(dir, child));
                if (!success) {
                    return false;
                }
            }

            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
