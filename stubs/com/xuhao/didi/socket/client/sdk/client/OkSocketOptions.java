// Stand-in for OkSocket (not served): only the members this app calls.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteOrder;

/** Connection settings: the reader protocol that frames incoming data. */
public class OkSocketOptions {
    /**
     * Null unless the builder sets it, unlike OkSocket, whose default options include a reader
     * protocol.
     */
    private IReaderProtocol readerProtocol;

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    /** Byte order handed to the reader protocol. */
    public ByteOrder getReadByteOrder() {
        return ByteOrder.BIG_ENDIAN;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            options.readerProtocol = readerProtocol;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
