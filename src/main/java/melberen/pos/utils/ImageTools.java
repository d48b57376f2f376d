/*
 * Scales a bitmap to a requested size and always returns a bitmap that is a separate object from
 * the source.
 */
package melberen.pos.utils;

import android.graphics.Bitmap;

public class ImageTools {

    /**
     * A new bitmap of width x height drawn from the given one (filtered). The source is left as
     * it is, so callers may recycle it afterwards.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Bitmap zoomed = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap hands back the source itself when the size already matches, and the
        // copy keeps the result separate.
        if (zoomed == bitmap) {
            zoomed = bitmap.copy(bitmap.getConfig(), true);
        }
        return zoomed;
    }
}
