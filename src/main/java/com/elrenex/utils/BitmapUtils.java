package com.elrenex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Provides utility methods for Bitmap
 */
public class BitmapUtils {

    /**
     * Decodes the file twice. A bounds-only pass reads the image size, then a real decode
     * subsamples by a power of two so the result stays at least as large as the requested size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath,
                                                     int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile only fills outWidth and outHeight and returns no bitmap,
        // so no pixel memory is allocated for the full-size image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inPurgeable = true;
        // This must be cleared before the second call, or it would again return only bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // An image that already fits both requested dimensions keeps 1, meaning no subsampling.
        int inSampleSize = 1;

        // For example, a 4000x3000 file requested at 500x500 has halves of 2000x1500; the loop
        // gives 1, then 2, then 4, stopping because 2000/4 is not above 500. It decodes at
        // 1000x750.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;

    }

}
