// Stand-in for AMPrinter am.util.printer (not served): only the members this app calls.
package am.util.printer;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds ESC/POS bytes for a receipt printer. Commands are collected in a buffer; getImageByte()
 * hands back that buffer first and then the picture as raster chunks, getDataAndClose() hands back
 * what was written after the picture.
 */
public abstract class PrinterWriter {

    /** Largest raster chunk in bytes, so each piece can be written to the port in one go. */
    private static final int MAX_CHUNK = 2048;

    private final ByteArrayOutputStream bos = new ByteArrayOutputStream();

    /** Printable width in dots. */
    protected abstract int getLineWidth();

    /** ESC a 1 */
    public void setAlignCenter() throws IOException {
        bos.write(new byte[]{0x1B, 0x61, 0x01});
    }

    /** LF */
    public void printLineFeed() throws IOException {
        bos.write(new byte[]{0x0A});
    }

    /** GS V 66 0: feed to the cutter, then cut partially. */
    public void feedPaperCutPartial() throws IOException {
        bos.write(new byte[]{0x1D, 0x56, 0x42, 0x00});
    }

    /**
     * The buffered commands (if any) followed by the picture as GS v 0 raster bands, black where a
     * pixel is opaque and dark. A picture wider than the paper is scaled down to fit.
     */
    public ArrayList<byte[]> getImageByte(Bitmap image) throws IOException {
        ArrayList<byte[]> data = new ArrayList<>();
        if (bos.size() > 0) {
            data.add(bos.toByteArray());
            bos.reset();
        }
        if (image.getWidth() > getLineWidth()) {
            image = PrintHelper.zoomBitmap(image, getLineWidth());
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int bytesPerRow = (width + 7) / 8;
        int rowsPerChunk = Math.max(1, MAX_CHUNK / bytesPerRow);
        int[] pixels = new int[width];
        for (int top = 0; top < height; top += rowsPerChunk) {
            int rows = Math.min(rowsPerChunk, height - top);
            byte[] chunk = new byte[8 + bytesPerRow * rows];
            chunk[0] = 0x1D;
            chunk[1] = 0x76;
            chunk[2] = 0x30;
            chunk[3] = 0x00;
            chunk[4] = (byte) (bytesPerRow & 0xFF);
            chunk[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
            chunk[6] = (byte) (rows & 0xFF);
            chunk[7] = (byte) ((rows >> 8) & 0xFF);
            for (int r = 0; r < rows; r++) {
                image.getPixels(pixels, 0, width, 0, top + r, width, 1);
                for (int x = 0; x < width; x++) {
                    int c = pixels[x];
                    int alpha = (c >>> 24) & 0xFF;
                    int gray = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
                    if (alpha >= 128 && gray < 128) {
                        chunk[8 + r * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                }
            }
            data.add(chunk);
        }
        return data;
    }

    /** The bytes written since the last getImageByte(); the writer is not used afterwards. */
    public byte[] getDataAndClose() throws IOException {
        byte[] data = bos.toByteArray();
        bos.close();
        return data;
    }
}
