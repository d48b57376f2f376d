// Stand-in for a network receipt printer (not part of the app): a TCP server that keeps every byte it receives.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Listens where the app sends raw ESC/POS jobs to a LAN printer: the fixed port {@link #PORT}
 * (serialport.NetPrinter's callers) on the address stored with the printer (DbPrint "adress").
 * It binds a random loopback address of 127.0.0.0/8, so parallel runs don't collide; store
 * {@link #host()} as the printer's address. Each connection is one job.
 */
public final class PrinterReceiver {
    /** The port the app opens network printers on. */
    public static final int PORT = 9100;

    private final ServerSocket server;
    private final List<ByteArrayOutputStream> jobs = new ArrayList<>();
    private Thread acceptor;

    private PrinterReceiver(ServerSocket server) {
        this.server = server;
    }

    /** Binds PORT on a free address 127.0.0.2–127.0.0.250 and accepts jobs until stopped. */
    public static PrinterReceiver start() {
        IOException last = null;
        for (int attempt = 0; attempt < 50; attempt++) {
            String host = "127.0.0." + ThreadLocalRandom.current().nextInt(2, 251);
            ServerSocket socket = null;
            try {
                socket = new ServerSocket();
                socket.bind(new InetSocketAddress(InetAddress.getByName(host), PORT));
            } catch (IOException e) {
                last = e;
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                continue;
            }
            PrinterReceiver receiver = new PrinterReceiver(socket);
            receiver.acceptor = new Thread(receiver::accept, "printer-" + host);
            receiver.acceptor.setDaemon(true);
            receiver.acceptor.start();
            return receiver;
        }
        throw new UncheckedIOException(last);
    }

    /** The loopback address the printer listens on (the printer's IP). */
    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    /** Every byte received so far, jobs in the order they connected. */
    public byte[] received() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        synchronized (jobs) {
            for (ByteArrayOutputStream job : jobs) {
                byte[] bytes;
                synchronized (job) {
                    bytes = job.toByteArray();
                }
                all.write(bytes, 0, bytes.length);
            }
        }
        return all.toByteArray();
    }

    /** The bytes of each connection so far. */
    public List<byte[]> jobs() {
        List<byte[]> out = new ArrayList<>();
        synchronized (jobs) {
            for (ByteArrayOutputStream job : jobs) {
                synchronized (job) {
                    out.add(job.toByteArray());
                }
            }
        }
        return out;
    }

    /** Closes the port; when this returns, connecting to it is refused (the printer is off). */
    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        // close() returns while the accept thread still waits on the socket, which keeps it
        // listening (and taking connections) until that thread has woken and left
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                return;
            }
            ByteArrayOutputStream job = new ByteArrayOutputStream();
            synchronized (jobs) {
                jobs.add(job);
            }
            Thread reader = new Thread(() -> read(client, job), "printer-job");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private static void read(Socket client, ByteArrayOutputStream job) {
        try (Socket s = client; InputStream in = s.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                synchronized (job) {
                    job.write(buf, 0, n);
                }
            }
        } catch (IOException ignored) {
            // the app closed or dropped the connection: keep what came
        }
    }
}
