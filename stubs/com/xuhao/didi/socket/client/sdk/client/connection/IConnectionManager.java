// Stand-in for OkSocket (not served): only the members this app calls.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

/** The one connection to a server address, as returned by OkSocket.open. */
public interface IConnectionManager {
    void option(OkSocketOptions options);

    void registerReceiver(SocketActionAdapter receiver);

    boolean isConnect();

    /** Connects on a background thread; ignored while connecting or connected. */
    void connect();

    /** Writes on a background thread; dropped when not connected. */
    void send(ISendable sendable);
}
