/*
 * Keeps one shared TCP link for testing. Each connect call closes the previous socket and starts a
 * new reader thread, which publishes its socket in mSocket once connected. send uses whatever
 * socket is published at call time and queues the write on a single background thread, so writes
 * keep their order and never run on the caller's thread. Received text is posted to the main
 * thread before the listener sees it.
 */
package melberen.pos.z_test;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Test TCP client: creatConnect opens a socket to ip:port on a background thread and keeps reading
 * from it; every chunk received is handed to the listener as text on the main thread. send writes
 * a text command on a background thread.
 */
public class TcpClientConnector {

    private static final String TAG = "TcpClientConnector";
    private static TcpClientConnector instance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mSendExecutor = Executors.newSingleThreadExecutor();
    /**
     * The field is volatile because the reader thread sets it, send reads it on the caller's
     * thread and disconnect clears it.
     */
    private volatile Socket mSocket;
    private ConnectLinstener mListener;

    public static synchronized TcpClientConnector getInstance() {
        if (instance == null) {
            instance = new TcpClientConnector();
        }
        return instance;
    }

    public void setOnConnectLinstener(ConnectLinstener listener) {
        this.mListener = listener;
    }

    /**
     * Closes any earlier connection, then connects and reads until the server closes the link.
     */
    public void creatConnect(final String ip, final int port) {
        // Closing the old socket makes that reader's blocking read throw, so its thread logs the
        // error and ends.
        disconnect();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    socket = new Socket(ip, port);
                    // The socket is published only after the connect succeeds; until then send
                    // throws "not connected".
                    mSocket = socket;
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        // Each read is decoded on its own, so one server message may reach the
                        // listener split over several calls, or several messages may arrive in one
                        // call.
                        final String data = new String(buffer, 0, len);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onReceiveData(data);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.e(TAG, "connect " + ip + ":" + port + " failed: " + e.getMessage());
                } finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // An older reader that ends late must not clear a newer connection, hence the
                    // identity check.
                    if (mSocket == socket) {
                        mSocket = null;
                    }
                }
            }
        }).start();
    }

    /**
     * @throws IOException when no connection is open
     */
    public void send(final String data) throws IOException {
        // The field is read once, so the queued write uses this socket even if the field changes
        // later; a write after the socket closes fails inside the task and is only logged.
        final Socket socket = mSocket;
        if (socket == null) {
            throw new IOException("not connected");
        }
        mSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(data.getBytes());
                    out.flush();
                } catch (IOException e) {
                    Log.e(TAG, "send failed: " + e.getMessage());
                }
            }
        });
    }

    private void disconnect() {
        Socket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface ConnectLinstener {
        void onReceiveData(String data);
    }
}
