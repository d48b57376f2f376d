// Stand-in for the crccalc CRC library (not served): only the members this app calls.
package com.crccalc;

public class Crc16 {
    public static final AlgoParams Crc16Buypass =
            new AlgoParams("CRC-16/BUYPASS", 16, 0x8005, 0x0, false, false, 0x0, 0xFEE8);
}
