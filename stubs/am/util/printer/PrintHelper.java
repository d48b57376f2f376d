// Stand-in for AMPrinter am.util.printer (not served): only the members this app calls.
package am.util.printer;

import android.graphics.Bitmap;

public class PrintHelper {

    /** Scales the bitmap to the given width, keeping its aspect ratio. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
