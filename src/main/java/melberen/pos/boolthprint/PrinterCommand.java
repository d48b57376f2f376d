/*
 * Builds ESC/POS commands whose parameter bytes are computed, each returned as a fresh array.
 */
package melberen.pos.boolthprint;

/**
 * ESC/POS command builders with parameters.
 */
public class PrinterCommand {

    /**
     * GS V 66 n: feed to the cutter plus n dots, then cut.
     */
    public static byte[] POS_Set_Cut(int feed) {
        // feed is cast to a byte, so only 0 to 255 come through as given.
        return new byte[]{0x1D, 0x56, 0x42, (byte) feed};
    }

    /**
     * GS !: character size as width and height multiples, 1 (normal) to 8.
     */
    public static byte[] POS_Set_FontSize(int widthTimes, int heightTimes) {
        // Each multiple minus one goes into a nibble: width 3 and height 2 give (2 << 4) | 1 =
        // 0x21.
        return new byte[]{0x1D, 0x21, (byte) (((widthTimes - 1) << 4) | (heightTimes - 1))};
    }

    /**
     * ESC 3 n: line spacing of n dots.
     */
    public static byte[] POS_Set_LineSpace(int dots) {
        // Cast to a byte like the cut feed, so only 0 to 255 come through.
        return new byte[]{0x1B, 0x33, (byte) dots};
    }

    /**
     * QR code of the text (GBK), with the GS ( k model 2 commands: select model, module size,
     * error correction, store the data, print it.
     *
     * @param version         0: the printer picks the smallest version that fits (GS ( k always
     *                        does)
     * @param errorCorrection 0 L, 1 M, 2 Q, 3 H
     * @param moduleSize      dots per module, 1 to 16
     */
    public static byte[] getBarCommand(String text, int version, int errorCorrection, int moduleSize) {
        byte[] data = Command.getGbk(text);
        // pL and pH count the three bytes 0x31 0x50 0x30 after them plus the data: text "ABC"
        // gives 6, sent as 6 and 0.
        int storeLen = data.length + 3;
        byte[] model = {0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00};
        byte[] size = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) moduleSize};
        // The level is sent as an ASCII digit: 1 gives 0x31, which is M.
        byte[] level = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, (byte) (0x30 + errorCorrection)};
        byte[] store = {0x1D, 0x28, 0x6B, (byte) (storeLen & 0xFF), (byte) ((storeLen >> 8) & 0xFF), 0x31, 0x50, 0x30};
        byte[] print = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30};

        byte[] out = new byte[model.length + size.length + level.length + store.length + data.length + print.length];
        int pos = 0;
        // Order matters to the printer: model, size and level come before the data is stored, and
        // storing comes before printing.
        for (byte[] part : new byte[][]{model, size, level, store, data, print}) {
            System.arraycopy(part, 0, out, pos, part.length);
            pos += part.length;
        }
        return out;
    }
}
