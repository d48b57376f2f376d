// Stand-in for the crccalc CRC library (not served): only the members this app calls.
package com.crccalc;

/** Computes a CRC of 8 to 64 bits, bit by bit, as the parameters describe. */
public class CrcCalculator {

    public AlgoParams Parameters;

    public CrcCalculator(AlgoParams params) {
        Parameters = params;
    }

    public long Calc(byte[] data, int offset, int length) {
        int width = Parameters.HashSize;
        long mask = width == 64 ? -1L : (1L << width) - 1;
        long top = 1L << (width - 1);
        long crc = Parameters.Init & mask;
        for (int i = offset; i < offset + length; i++) {
            long b = data[i] & 0xFF;
            if (Parameters.RefIn) {
                b = reflect(b, 8);
            }
            crc ^= b << (width - 8);
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & top) != 0 ? (crc << 1) ^ Parameters.Poly : crc << 1;
            }
            crc &= mask;
        }
        if (Parameters.RefOut) {
            crc = reflect(crc, width);
        }
        return (crc ^ Parameters.XorOut) & mask;
    }

    private static long reflect(long value, int bits) {
        long result = 0;
        for (int i = 0; i < bits; i++) {
            if ((value & (1L << i)) != 0) {
                result |= 1L << (bits - 1 - i);
            }
        }
        return result;
    }
}
