// Stand-in for OkSocket (not served): only the members this app calls.
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

/** Frames the input: a fixed-size header, then a body whose size the header tells. */
public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
