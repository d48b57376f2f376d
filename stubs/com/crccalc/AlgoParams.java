// Stand-in for the crccalc CRC library (not served): only the members this app calls.
package com.crccalc;

/** A CRC algorithm in the Rocksoft model; Check is the CRC of the ASCII text "123456789". */
public class AlgoParams {
    public String Name;
    public int HashSize;
    public long Poly;
    public long Init;
    public boolean RefIn;
    public boolean RefOut;
    public long XorOut;
    public long Check;

    public AlgoParams(String name, int hashSize, long poly, long init, boolean refIn, boolean refOut,
                      long xorOut, long check) {
        Name = name;
        HashSize = hashSize;
        Poly = poly;
        Init = init;
        RefIn = refIn;
        RefOut = refOut;
        XorOut = xorOut;
        Check = check;
    }
}
