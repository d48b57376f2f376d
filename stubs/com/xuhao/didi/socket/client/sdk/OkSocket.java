// Stand-in for OkSocket (not served): only the members this app calls.
package com.xuhao.didi.socket.client.sdk;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point: one connection manager per server address, so open() with an equal ConnectionInfo
 * returns the same manager (and the same socket).
 */
public class OkSocket {

    private static final Map<ConnectionInfo, IConnectionManager> MANAGERS = new HashMap<>();

    public static synchronized IConnectionManager open(ConnectionInfo info) {
        IConnectionManager manager = MANAGERS.get(info);
        if (manager == null) {
            manager = new Manager(info);
            MANAGERS.put(info, manager);
        }
        return manager;
    }

    /**
     * A TCP client. Connecting and reading run on one background thread, writing on another; every
     * callback is posted to the main thread. Incoming data is cut into frames by the reader
     * protocol: getHeaderLength() bytes of header, then getBodyLength(header, order) bytes of body.
     */
    private static class Manager implements IConnectionManager {
        private static final int CONNECT_TIMEOUT_MS = 3000;

        private final ConnectionInfo info;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
        private final ExecutorService writer = Executors.newSingleThreadExecutor();
        private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();
        private volatile Socket socket;
        private boolean connecting;

        Manager(ConnectionInfo info) {
            this.info = info;
        }

        @Override
        public void option(OkSocketOptions options) {
            this.options = options;
        }

        @Override
        public void registerReceiver(SocketActionAdapter receiver) {
            if (!receivers.contains(receiver)) {
                receivers.add(receiver);
            }
        }

        @Override
        public boolean isConnect() {
            Socket s = socket;
            return s != null && s.isConnected() && !s.isClosed();
        }

        @Override
        public synchronized void connect() {
            if (connecting || isConnect()) {
                return;
            }
            connecting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runConnection();
                }
            }, "OkSocket-" + info.getIp() + ":" + info.getPort()).start();
        }

        private void runConnection() {
            final Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(info.getIp(), info.getPort()), CONNECT_TIMEOUT_MS);
            } catch (final Exception e) {
                closeQuietly(s);
                synchronized (this) {
                    connecting = false;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (SocketActionAdapter r : receivers) {
                            r.onSocketConnectionFailed(info, SocketActionAdapter.ACTION_CONNECTION_FAILED, e);
                        }
                    }
                });
                return;
            }
            synchronized (this) {
                socket = s;
                connecting = false;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (SocketActionAdapter r : receivers) {
                        r.onSocketConnectionSuccess(info, SocketActionAdapter.ACTION_CONNECTION_SUCCESS);
                    }
                }
            });
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    OkSocketOptions opts = options;
                    IReaderProtocol protocol = opts.getReaderProtocol();
                    // OkSocket's default options already carry a reader protocol, so it can read
                    // without one being set; here a missing protocol ends the connection right
                    // after it is made.
                    if (protocol == null) {
                        throw new IOException("no reader protocol set");
                    }
                    byte[] head = new byte[protocol.getHeaderLength()];
                    in.readFully(head);
                    // OkSocket refuses a body longer than its maximum read size option; this stub
                    // allocates whatever length the protocol returns.
                    byte[] body = new byte[protocol.getBodyLength(head, opts.getReadByteOrder())];
                    in.readFully(body);
                    final OriginalData data = new OriginalData(head, body);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            for (SocketActionAdapter r : receivers) {
                                r.onSocketReadResponse(info, SocketActionAdapter.ACTION_READ_COMPLETE, data);
                            }
                        }
                    });
                }
            } catch (IOException e) {
                // the peer closed the connection or it broke: drop it, connect() may be called again
            } finally {
                // OkSocket reports a dropped link through onSocketDisconnection and by default
                // lets its reconnection manager reconnect; this stub does neither.
                closeQuietly(s);
                synchronized (this) {
                    if (socket == s) {
                        socket = null;
                    }
                }
            }
        }

        @Override
        public void send(final ISendable sendable) {
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    Socket s = socket;
                    if (s == null) {
                        return;
                    }
                    try {
                        OutputStream out = s.getOutputStream();
                        out.write(sendable.parse());
                        out.flush();
                    } catch (IOException e) {
                        closeQuietly(s);
                    }
                }
            });
        }

        private static void closeQuietly(Socket s) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
