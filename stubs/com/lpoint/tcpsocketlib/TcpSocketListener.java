// Stand-in for lpoint tcpsocketlib (not served): only the members this app calls.
package com.lpoint.tcpsocketlib;

/** TcpClient events, all delivered on the main thread. */
public interface TcpSocketListener {
    /** Bytes received, as text (platform charset). */
    void onMessage(String msg);

    /** The same bytes received, as lowercase hex. */
    void onMessageHex(String msgHexStr);

    void onConnected();

    /** The hex string that was written. */
    void onSendMsgSuccess(String msg);

    void onSendMsgException(Exception e);

    void onConnException(Exception e);

    /** Reading failed while connected. */
    void onListenerException(Exception e);

    void onCloseException(Exception e);
}
