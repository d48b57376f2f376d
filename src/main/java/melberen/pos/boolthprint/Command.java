/*
 * Supplies ESC/POS byte sequences: fixed commands as shared static arrays, builders that return a
 * fresh array per call, and GBK encoding for the text sent between them. Because the arrays are
 * shared, a parameter byte set for one ticket stays set until someone changes it.
 */
package melberen.pos.boolthprint;

import java.nio.charset.Charset;

/**
 * ESC/POS commands shared by all printer paths. The arrays are shared and callers set their
 * parameter byte ([2]) just before sending, e.g. ESC_Align[2] = 1 to centre.
 */
public class Command {

    /** ESC @: reset the printer. */
    public static final byte[] ESC_Init = {0x1B, 0x40};
    /** ESC a n: alignment, n 0 left, 1 centre, 2 right. */
    public static final byte[] ESC_Align = {0x1B, 0x61, 0x00};
    /** GS ! n: character size, high nibble width and low nibble height (0 normal, 1 double). */
    public static final byte[] GS_ExclamationMark = {0x1D, 0x21, 0x00};
    /** ESC G n: double-strike, n 0 off, 1 on. */
    public static final byte[] ESC_G = {0x1B, 0x47, 0x00};
    /** ESC E n: bold, n 0 off, 1 on. */
    public static final byte[] ESC_E = {0x1B, 0x45, 0x00};
    /** FS &: Chinese (double-byte) character mode, for GBK text. */
    public static final byte[] FS_and = {0x1C, 0x26};

    /**
     * Looked up once, when the class loads.
     */
    private static final Charset GBK = Charset.forName("GBK");

    public static byte[] getGbk(String text) {
        // Characters GBK cannot encode become the charset's replacement bytes rather than an
        // error.
        return text.getBytes(GBK);
    }

    /**
     * ESC a: '1' left, '2' centre, '3' right.
     */
    public static byte[] setAlignCenter(char align) {
        // Char arithmetic: '1' gives 0, '2' gives 1 and '3' gives 2; any other char just shifts,
        // e.g. '0' gives (byte) -1.
        return new byte[]{0x1B, 0x61, (byte) (align - '1')};
    }

    /**
     * GS !: '1' normal, '2' double width, '3' double height, '4' double width and height.
     */
    public static byte[] setWH(char size) {
        byte n;
        // '2' sets only the width nibble and '3' only the height nibble; any other char falls back
        // to normal size.
        switch (size) {
            case '2':
                n = 0x10;
                break;
            case '3':
                n = 0x01;
                break;
            case '4':
                n = 0x11;
                break;
            default:
                n = 0x00;
                break;
        }
        return new byte[]{0x1D, 0x21, n};
    }
}
