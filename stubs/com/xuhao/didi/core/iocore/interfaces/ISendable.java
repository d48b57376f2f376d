// Stand-in for OkSocket (not served): only the members this app calls.
package com.xuhao.didi.core.iocore.interfaces;

/** Something that can be written to the socket; parse() is called on the writer thread. */
public interface ISendable {
    byte[] parse();
}
