/*
 * Keeps one Bluetooth RFCOMM link to a printer and moves it through the states none, connecting
 * and connected. connect cancels any earlier threads and starts a ConnectThread, which blocks on
 * the socket off the caller's thread. On success, connected hands the socket to a ConnectedThread,
 * which reads until the link drops, while write sends bytes through it. The object's lock guards
 * mState and both thread fields. Each worker checks under that lock that it is still the current
 * thread before reporting, so threads replaced by connect or stop stay silent.
 */
package melberen.pos.boolthprint;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth SPP link to a receipt printer. connect runs on its own thread; once connected, write
 * sends bytes to the printer. Progress is reported to the handler: what 1 state change (arg1 is
 * the new state), 4 device name (data "device_name"), 6 connection lost, 7 unable to connect.
 */
public class BluetoothService {

    private static final String TAG = "BluetoothService";
    /**
     * Service UUID the RFCOMM socket looks up in the printer's service record.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * These numbers go out as arg1 of the state-change message, so handler code compares against
     * the same values.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_CONNECTION_LOST = 6;
    private static final int MESSAGE_UNABLE_CONNECT = 7;
    private static final String DEVICE_NAME = "device_name";

    private final Handler mHandler;
    private int mState = STATE_NONE;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    public BluetoothService(Context context, Handler handler) {
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Every state change is also posted to the handler, with arg2 always -1.
     */
    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * Drops any current link and connects to the device in the background.
     */
    public synchronized void connect(BluetoothDevice device) {
        // Closing the earlier sockets makes a blocked connect or read fail; finding itself no
        // longer current, that thread then reports nothing.
        cancelThreads();
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        // Set after start but still ahead of CONNECTED: the new thread needs this lock, held until
        // connect returns, before it can call connected.
        setState(STATE_CONNECTING);
    }

    /**
     * Sends bytes to the printer; does nothing unless connected.
     */
    public void write(byte[] out) {
        ConnectedThread connected;
        // Only the thread reference is read under the lock; the blocking write runs outside it, so
        // a slow printer does not hold up getState, connect or stop.
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            connected = mConnectedThread;
        }
        connected.write(out);
    }

    /**
     * Closes any link or pending connection; connect may be called again afterwards.
     */
    public synchronized void stop() {
        cancelThreads();
        setState(STATE_NONE);
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        // Cleared without cancel, because its socket now belongs to the ConnectedThread and
        // closing it would drop the new link.
        mConnectThread = null;
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
        // The device name is posted before the state change, so the handler sees the name first.
        Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_NAME, device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        setState(STATE_CONNECTED);
    }

    /**
     * Posts the change to state none first, then the given message (6 connection lost or 7 unable
     * to connect).
     */
    private synchronized void connectionFailed(int message) {
        mConnectThread = null;
        mConnectedThread = null;
        setState(STATE_NONE);
        mHandler.obtainMessage(message).sendToTarget();
    }

    /**
     * Not synchronized itself; it is only called from connect and stop, which hold the lock.
     */
    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mDevice;
        /**
         * Created in run; cancel closes it only once it is set.
         */
        private BluetoothSocket mSocket;

        ConnectThread(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void run() {
            try {
                mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                // Blocks until connected or failed; a close from cancel makes it throw.
                mSocket.connect();
            } catch (IOException e) {
                Log.e(TAG, "unable to connect " + mDevice.getAddress() + ": " + e);
                // Closes the half-open socket before anything is reported.
                cancel();
                synchronized (BluetoothService.this) {
                    // A replaced attempt stays silent, so its failure cannot overwrite the state
                    // left by a newer connect or by stop.
                    if (mConnectThread != this) {
                        return;
                    }
                }
                connectionFailed(MESSAGE_UNABLE_CONNECT);
                return;
            }
            synchronized (BluetoothService.this) {
                // Connected too late: the link is no longer wanted, so the new socket is closed
                // rather than left open.
                if (mConnectThread != this) {
                    cancel();
                    return;
                }
            }
            connected(mSocket, mDevice);
        }

        void cancel() {
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    Log.e(TAG, "close failed: " + e);
                }
            }
        }
    }

    /**
     * Holds the open link; reading until it fails is how a lost connection is noticed.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mSocket;
        private InputStream mIn;
        private OutputStream mOut;

        ConnectedThread(BluetoothSocket socket) {
            mSocket = socket;
            // Streams are taken once, on the creating thread; if that fails they stay null and
            // only a log line is written.
            try {
                mIn = socket.getInputStream();
                mOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "streams unavailable: " + e);
            }
        }

        @Override
        public void run() {
            byte[] buffer = new byte[256];
            try {
                // read blocks and returns -1 at end of stream or throws when the socket closes;
                // either way the loop ends.
                while (mIn.read(buffer) != -1) {
                    // The printer's replies (status bytes) are not used.
                }
            } catch (IOException e) {
                Log.e(TAG, "connection lost: " + e);
            }
            synchronized (BluetoothService.this) {
                // An end caused by cancel from connect or stop is not reported; only a drop while
                // still current gives connection lost.
                if (mConnectedThread != this) {
                    return;
                }
            }
            connectionFailed(MESSAGE_CONNECTION_LOST);
        }

        void write(byte[] out) {
            try {
                // Runs on the caller's thread; flush pushes each call's bytes out at once. A
                // failure is only logged, because the reading loop is what notices a lost link.
                mOut.write(out);
                mOut.flush();
            } catch (IOException e) {
                Log.e(TAG, "write failed: " + e);
            }
        }

        void cancel() {
            try {
                // Closing the socket also ends the blocking read in run.
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e);
            }
        }
    }
}
