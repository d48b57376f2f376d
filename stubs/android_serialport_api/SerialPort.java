// Stand-in for the android_serialport_api serial-port JNI library (not served): only the members this app calls.
package android_serialport_api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial device. Without the native part the line settings (baud rate, flags) cannot be applied:
 * the device file is opened for reading and writing as it is configured. When the device does not
 * exist or is not writable, the written bytes are kept in memory; when it cannot be read,
 * reading gives nothing.
 */
public class SerialPort {

    private final InputStream mFileInputStream;
    private final OutputStream mFileOutputStream;

    /**
     * Never throws here, unlike the library, which throws SecurityException when the device cannot
     * be read and written and IOException when its native open fails.
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (device.exists() && device.canWrite()) {
            mFileOutputStream = new FileOutputStream(device);
        } else {
            mFileOutputStream = new ByteArrayOutputStream();
        }
        if (device.exists() && device.canRead()) {
            mFileInputStream = new FileInputStream(device);
        } else {
            mFileInputStream = new ByteArrayInputStream(new byte[0]);
        }
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFileInputStream.close();
            mFileOutputStream.close();
        } catch (IOException ignored) {
        }
    }
}
