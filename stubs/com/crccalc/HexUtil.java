// Stand-in for the crccalc CRC library (not served): only the members this app calls.
package com.crccalc;

public class HexUtil {

    /** Lowercase hex, two digits a byte, e.g. {0x1A, 0x5D} gives "1a5d". */
    public static String bytesToHexFun2(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** The first 4 bytes as a big-endian int, e.g. 00 00 01 2C gives 300. */
    public static int bytesToInt2(byte[] src) {
        return ((src[0] & 0xFF) << 24) | ((src[1] & 0xFF) << 16) | ((src[2] & 0xFF) << 8) | (src[3] & 0xFF);
    }

    /** Hex text (either case) to bytes, e.g. "1A5d" gives {0x1A, 0x5D}. */
    public static byte[] toBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
