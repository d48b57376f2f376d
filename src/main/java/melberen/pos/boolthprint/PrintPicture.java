/*
 * Builds one GS v 0 raster command from a bitmap: an 8-byte header giving bytes per row and the
 * row count, then one bit per dot, rows top to bottom.
 */
package melberen.pos.boolthprint;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a picture into an ESC/POS raster image command.
 */
public class PrintPicture {

    /**
     * Scales the bitmap to the given width in dots (height in proportion), makes it black and
     * white (dark pixels print; transparent ones do not), and wraps it in GS v 0.
     *
     * @param width dots across; rounded up to a multiple of 8
     * @param mode  GS v 0 mode: 0 normal, 1 double width, 2 double height, 3 both
     */
    public static byte[] POS_PrintBMP(Bitmap bitmap, int width, int mode) {
        // Rounded up to whole bytes: a width of 380 gives 48 bytes, so 384 dots.
        int bytesPerRow = (width + 7) / 8;
        int dotsWide = bytesPerRow * 8;
        // Height keeps the aspect ratio at the rounded width, e.g. a 600 by 400 bitmap at 384 dots
        // gives 256 rows; never fewer than one row.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * dotsWide / bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dotsWide, height, true);

        // Java zero-fills the array, so every dot starts white and only the dark ones are set
        // below.
        byte[] out = new byte[8 + bytesPerRow * height];
        out[0] = 0x1D;
        out[1] = 0x76;
        out[2] = 0x30;
        out[3] = (byte) mode;
        // Width in bytes, then height in rows, each as low byte then high byte.
        out[4] = (byte) (bytesPerRow & 0xFF);
        out[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        out[6] = (byte) (height & 0xFF);
        out[7] = (byte) ((height >> 8) & 0xFF);

        int[] row = new int[dotsWide];
        for (int y = 0; y < height; y++) {
            scaled.getPixels(row, 0, dotsWide, 0, y, dotsWide, 1);
            for (int x = 0; x < dotsWide; x++) {
                int pixel = row[x];
                // Integer weighted brightness; pure red gives 255 * 299 / 1000 = 76, which is
                // below 128, so it prints.
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) >= 128 && luminance < 128) {
                    // The leftmost dot is the high bit: x = 10 goes to byte 1 of the row with mask
                    // 0x80 >> 2 = 0x20.
                    out[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
