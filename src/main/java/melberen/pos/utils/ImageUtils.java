/*
 * Decodes an image file in two passes. The first reads only the bounds, and the second reads the
 * pixels at the sample size BitmapUtil picks, so large photos load with less memory.
 */
package melberen.pos.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads goods pictures from local files.
 */
public class ImageUtils {

    private static final ImageUtils DEFAULT = new ImageUtils();

    public static ImageUtils getDefaultImageUtils() {
        return DEFAULT;
    }

    /**
     * The picture at path, sampled down so it still covers width x height. Null when the file
     * cannot be decoded.
     */
    public Bitmap getBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight for the sample-size calculation.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, width, height);
        // This flag must be reset here, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
