// Stand-in for lpoint tcpsocketlib (not served): only the members this app calls.
package com.lpoint.tcpsocketlib;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain TCP client. Connecting and reading run on one background thread, writing on another;
 * each chunk read is reported as text and as hex. Listener calls are posted to the main thread and
 * use the listener set at that moment, so it may be set after startConn().
 */
public class TcpClient {

    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final String ip;
    private final int port;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile TcpSocketListener listener;
    private volatile Socket socket;
    private volatile boolean closed;

    public TcpClient(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public void setTcpSocketListener(TcpSocketListener listener) {
        this.listener = listener;
    }

    public void startConn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                } catch (final Exception e) {
                    post(new Event() {
                        @Override
                        public void fire(TcpSocketListener l) {
                            l.onConnException(e);
                        }
                    });
                    return;
                }
                socket = s;
                if (closed) {
                    closeTcpSocket();
                    return;
                }
                post(new Event() {
                    @Override
                    public void fire(TcpSocketListener l) {
                        l.onConnected();
                    }
                });
                readLoop(s);
            }
        }, "TcpClient-" + ip + ":" + port).start();
    }

    private void readLoop(Socket s) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                final byte[] chunk = new byte[n];
                System.arraycopy(buffer, 0, chunk, 0, n);
                post(new Event() {
                    @Override
                    public void fire(TcpSocketListener l) {
                        l.onMessage(new String(chunk));
                        l.onMessageHex(toHex(chunk));
                    }
                });
            }
        } catch (final IOException e) {
            if (!closed) {
                post(new Event() {
                    @Override
                    public void fire(TcpSocketListener l) {
                        l.onListenerException(e);
                    }
                });
            }
        }
    }

    /** Writes the bytes the hex string spells, e.g. "1a5d" sends 0x1A 0x5D. */
    public void sendHexMsg(final String hex) {
        if (closed) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket s = socket;
                    if (s == null) {
                        throw new IOException("not connected");
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(fromHex(hex));
                    out.flush();
                    post(new Event() {
                        @Override
                        public void fire(TcpSocketListener l) {
                            l.onSendMsgSuccess(hex);
                        }
                    });
                } catch (final Exception e) {
                    post(new Event() {
                        @Override
                        public void fire(TcpSocketListener l) {
                            l.onSendMsgException(e);
                        }
                    });
                }
            }
        });
    }

    public void closeTcpSocket() {
        closed = true;
        writer.shutdown();
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (final IOException e) {
                post(new Event() {
                    @Override
                    public void fire(TcpSocketListener l) {
                        l.onCloseException(e);
                    }
                });
            }
        }
    }

    private interface Event {
        void fire(TcpSocketListener l);
    }

    private void post(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                TcpSocketListener l = listener;
                if (l != null) {
                    event.fire(l);
                }
            }
        });
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
