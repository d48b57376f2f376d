/*
 * Encodes text into a ZXing QR bit matrix and copies it pixel by pixel into an ARGB bitmap, black
 * for set modules and white elsewhere.
 */
package melberen.pos.zing;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a payment QR code (black on white) of size x size pixels.
 */
public class APIqrcodeBitmap {

    /**
     * @return the QR bitmap, or null when the content is empty or cannot be encoded
     */
    public Bitmap GetQRcodeBitmap(String content, int size) {
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text encode. MARGIN 1 keeps a one-module quiet zone, narrower than
        // ZXing's default.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The matrix can come out larger than size when the content needs more modules, so the
            // bitmap takes the matrix's own dimensions.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are laid out row by row at index y * width + x, which matches the
                    // stride passed to setPixels.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Log.e("APIqrcodeBitmap", "encode failed: " + e.getMessage());
            return null;
        }
    }
}
