/*
 * Sends ESC/POS commands and GBK text to a network printer. Open connects with a timeout and sets
 * IFOpen. Every print method ends in printByte, which writes and flushes at once and does nothing
 * while IFOpen is false. Close clears both the flag and the stream. Settings sent by PrintText
 * stay on the printer for later text, so callers set alignment, size and bold before each piece.
 * After a failed Open or a Close, print calls print nothing and raise no error.
 */
package melberen.pos.serialport;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

import melberen.pos.boolthprint.PrinterCommand;

/**
 * LAN receipt printer: raw ESC/POS bytes over a TCP socket (port 9100). Every write goes straight
 * to the socket, so a job is on its way even if the caller never calls Close. Must be used off the
 * main thread.
 */
public class NetPrinter {

    private static final String TAG = "NetPrinter";
    /**
     * Bounds the connect step at 3 s, so an unreachable address fails Open quickly instead of
     * waiting for the system's TCP timeout.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;

    /** True while a connection is open. */
    public boolean IFOpen = false;

    /**
     * Set together by Open and cleared together by Close; mOut is only used while IFOpen is true.
     */
    private Socket mSocket;
    private OutputStream mOut;

    /**
     * @return true when connected; false on any failure (the reason is logged)
     */
    public boolean Open(String ip, int port) {
        try {
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            mOut = mSocket.getOutputStream();
            IFOpen = true;
        } catch (Exception e) {
            Log.e(TAG, "open " + ip + ":" + port + " failed: " + e);
            // Close also drops a socket that was created but never connected, so a failed Open
            // leaves the object closed with IFOpen false.
            Close();
        }
        return IFOpen;
    }

    /**
     * Sends raw bytes; does nothing when not connected. A failed write is logged.
     */
    public void printByte(byte[] data) {
        if (!IFOpen) {
            return;
        }
        try {
            mOut.write(data);
            // Flushing on every call pushes the bytes to the printer at once instead of leaving
            // them in a stream buffer.
            mOut.flush();
        } catch (IOException e) {
            Log.e(TAG, "write failed: " + e);
        }
    }

    /**
     * Prints text (GBK) with the given settings, which stay in force for what follows:
     *
     * @param align 0 left, 1 centre, 2 right (ESC a)
     * @param size  the GS ! character size byte: 0 normal, 1 double height, 2 triple height, 0x11
     *              double width and height
     * @param bold  1 bold, 0 normal (ESC E)
     */
    public void PrintText(String text, int align, int size, int bold) {
        // Each setting is cast to a byte, so only its low 8 bits are sent; e.g. size 0x11 goes out
        // as the single byte 0x11.
        printByte(new byte[]{0x1B, 0x61, (byte) align});
        printByte(new byte[]{0x1D, 0x21, (byte) size});
        printByte(new byte[]{0x1B, 0x45, (byte) bold});
        try {
            // No newline is added, so the text waits in the printer's line buffer until a '\n' or
            // PrintNewLines. Characters GBK cannot encode are sent as '?'.
            printByte(text.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "GBK not supported: " + e);
        }
    }

    /**
     * Prints what is buffered and feeds n lines (ESC d n).
     */
    public void PrintNewLines(int lines) {
        // Counts above 255 wrap through the byte cast; e.g. 256 is sent as 0.
        printByte(new byte[]{0x1B, 0x64, (byte) lines});
    }

    /**
     * Feeds to the cutter plus n dots and cuts (GS V 66 n).
     */
    public void CutPage(int feed) {
        printByte(PrinterCommand.POS_Set_Cut(feed));
    }

    public void Close() {
        // Cleared first, so printByte stops writing even if closing the socket throws.
        IFOpen = false;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e);
            }
        }
        mSocket = null;
        mOut = null;
    }
}
