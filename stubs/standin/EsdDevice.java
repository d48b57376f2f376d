// Stand-in for the fiscal device (ESD) the app talks to (not part of the app): a TCP server on a free loopback port, used by tests.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Speaks the frame protocol of the app's {@code sdk.esd.EsdHelp}: {@code 1A 5D}, a command byte,
 * the content length (4 bytes, big-endian), the JSON content, and a CRC-16/BUYPASS (2 bytes) over
 * everything before it. Each reply is one frame of the same layout with the request's command
 * byte. A request whose CRC is wrong is refused with an error reply; a frame that does not start
 * with {@code 1A 5D} gets an error reply and the connection is closed. Commands: 1 status (the
 * device's identity and the tax categories it holds), 2 invoice (TransactionType 0 a sale, 1 a
 * credit note against an invoice it issued): it issues the next invoice number and computes the
 * tax per label from its categories; others are answered with an error. Error replies carry
 * {@code ErrorCode} and {@code Description}.
 */
public final class EsdDevice {

    public static final String TPIN = "1002003004";
    public static final String SERIAL = "ESD-0001";
    public static final String INVOICE_CODE = "000190100001";

    private final ServerSocket server;
    private final List<JSONObject> categories = new ArrayList<>();
    private final List<JSONObject> invoices = new ArrayList<>();
    private final List<Socket> sockets = new ArrayList<>();
    private volatile boolean lineNoise;
    private int lastNumber;

    private EsdDevice() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        category(1, "Standard Rated", "A", 0.16);
        category(2, "Minimum Taxable Value", "B", 0.16);
        category(3, "Zero-rated", "C", 0.0);
        category(4, "Exempt", "D", 0.0);
    }

    private void category(int id, String name, String label, double rate) {
        try {
            categories.add(new JSONObject().put("CategoryId", id).put("TaxName", name).put("TaxLabel", label)
                    .put("TaxRate", rate).put("EffectiveDate", "2019-01-01").put("ExpiredDate", "2099-12-31"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A device listening on 127.0.0.1 at a free port. */
    public static EsdDevice start() {
        final EsdDevice device;
        try {
            device = new EsdDevice();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread accept = new Thread(device::acceptLoop, "EsdDevice-" + device.port());
        accept.setDaemon(true);
        accept.start();
        return device;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (sockets) {
            for (Socket s : sockets) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The tax categories the device holds (CategoryId, TaxName, TaxLabel, TaxRate, EffectiveDate, ExpiredDate). */
    public synchronized List<JSONObject> categories() {
        return categories;
    }

    /** The invoices issued, oldest first: the request's fields with the reply's added. */
    public synchronized List<JSONObject> invoices() {
        return new ArrayList<>(invoices);
    }

    /** A noisy line: each reply's CRC arrives with a bit flipped. */
    public void lineNoise(boolean on) {
        lineNoise = on;
    }

    // ---------------------------------------------------------------- frames

    private void acceptLoop() {
        while (!server.isClosed()) {
            final Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return;
            }
            synchronized (sockets) {
                sockets.add(s);
            }
            Thread t = new Thread(() -> serve(s), "EsdDevice-conn");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] head = new byte[7];
                in.readFully(head, 0, 2);
                if ((head[0] & 0xFF) != 0x1A || (head[1] & 0xFF) != 0x5D) {
                    out.write(frame(1, error("1", "Bad frame header")));
                    return;
                }
                in.readFully(head, 2, 5);
                int length = ((head[3] & 0xFF) << 24) | ((head[4] & 0xFF) << 16) | ((head[5] & 0xFF) << 8) | (head[6] & 0xFF);
                byte[] content = new byte[length];
                in.readFully(content);
                int crc = (in.readUnsignedByte() << 8) | in.readUnsignedByte();
                ByteArrayOutputStream checked = new ByteArrayOutputStream();
                checked.write(head);
                checked.write(content);
                int type = head[2];
                JSONObject answer = crc16(checked.toByteArray()) != crc ? error("2", "CRC error")
                        : answer(type, new String(content, StandardCharsets.UTF_8));
                out.write(frame(type, answer));
                out.flush();
            }
        } catch (IOException e) {
            // the app closed the connection or the device was stopped
        } finally {
            synchronized (sockets) {
                sockets.remove(s);
            }
        }
    }

    private byte[] frame(int type, JSONObject answer) {
        byte[] content = answer.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1A);
        out.write(0x5D);
        out.write(type);
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write(content.length >> shift);
        }
        out.write(content, 0, content.length);
        int crc = crc16(out.toByteArray()) ^ (lineNoise ? 1 : 0);
        out.write(crc >> 8);
        out.write(crc);
        return out.toByteArray();
    }

    /** CRC-16/BUYPASS: polynomial 0x8005, initial value 0, no reflection, no final xor. */
    static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x8005 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    // ---------------------------------------------------------------- commands

    private synchronized JSONObject answer(int type, String json) {
        try {
            JSONObject request = new JSONObject(json);
            if (type == 1) {
                return status();
            } else if (type == 2) {
                return invoice(request);
            }
            return error("3", "Unknown command " + type);
        } catch (JSONException e) {
            return error("4", "Bad request content");
        }
    }

    private JSONObject status() throws JSONException {
        JSONArray held = new JSONArray();
        for (JSONObject c : categories) {
            held.put(new JSONObject(c.toString()));
        }
        return new JSONObject().put("HardwareVersion", "1.0").put("SoftwareVersion", "2.1").put("SerialNumber", SERIAL)
                .put("Manufacture", "Inspur").put("Model", "ESD-100").put("TPIN", TPIN)
                .put("TaxpayerName", "Example Shop Ltd").put("Addreess", "1 Example Road").put("ESDTime", now())
                .put("TerminalID", "T" + SERIAL).put("isInitialized", true).put("isLocked", false)
                .put("MonitoringInfo", new JSONObject().put("OfflineNum", 0).put("InvoiceHoldingQuantity", invoices.size()))
                .put("TaxInfo", new JSONArray().put(new JSONObject().put("Category", held)));
    }

    private JSONObject invoice(JSONObject request) throws JSONException {
        int transaction = request.optInt(key(request, "TransactionType"), 0);
        if (transaction == 1) {
            String code = request.optString(key(request, "OriginalInvoiceCode"));
            String number = request.optString(key(request, "OriginalInvoiceNumber"));
            boolean found = false;
            for (JSONObject issued : invoices) {
                found |= issued.optString("InvoiceCode").equals(code) && issued.optString("InvoiceNumber").equals(number);
            }
            if (!found) {
                return error("6", "Original invoice not found");
            }
        } else if (transaction != 0) {
            return error("4", "Bad transaction type");
        }
        JSONArray items = request.optJSONArray(key(request, "Items"));
        if (items == null || items.length() == 0) {
            return error("5", "No items");
        }
        Map<String, JSONObject> taxes = new LinkedHashMap<>();
        double total = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONArray labels = item.optJSONArray(key(item, "TaxLabels"));
            String label = labels == null || labels.length() == 0 ? "" : labels.getString(0);
            JSONObject category = null;
            for (JSONObject c : categories) {
                if (c.getString("TaxLabel").equals(label)) {
                    category = c;
                }
            }
            if (category == null) {
                return error("7", "Unknown tax label " + label);
            }
            double rate = category.getDouble("TaxRate");
            double amount = item.optDouble(key(item, "TotalAmount"), 0);
            boolean inclusive = item.optBoolean(key(item, "isTaxInclusive"), false);
            double tax = inclusive ? amount / (1 + rate) * rate : amount * rate;
            total += inclusive ? amount : amount + tax;
            JSONObject sum = taxes.get(label);
            if (sum == null) {
                sum = new JSONObject().put("TaxLabel", label).put("CategoryName", category.getString("TaxName"))
                        .put("Rate", rate).put("TaxAmount", 0.0);
                taxes.put(label, sum);
            }
            sum.put("TaxAmount", round(sum.getDouble("TaxAmount") + tax));
        }
        String number = String.format("%08d", ++lastNumber);
        String fiscal = String.format("%04x%04x", crc16((INVOICE_CODE + number).getBytes(StandardCharsets.UTF_8)),
                crc16(request.toString().getBytes(StandardCharsets.UTF_8)));
        JSONObject reply = new JSONObject().put("TPIN", TPIN).put("TaxpayerName", "Example Shop Ltd")
                .put("Addreess", "1 Example Road").put("ESDTime", now()).put("TerminalID", "T" + SERIAL)
                .put("InvoiceCode", INVOICE_CODE).put("InvoiceNumber", number).put("FiscalCode", fiscal)
                .put("TalkTime", now()).put("Operator", request.optString(key(request, "Cashier")))
                .put("TotalAmount", round(transaction == 1 ? -Math.abs(total) : total))
                .put("VerificationUrl", "https://esd.example/verify?code=" + INVOICE_CODE + "&number=" + number
                        + "&fiscal=" + fiscal)
                .put("TaxItems", new JSONArray(taxes.values()));
        JSONObject kept = new JSONObject(request.toString());
        for (Iterator<String> it = reply.keys(); it.hasNext(); ) {
            String k = it.next();
            kept.put(k, reply.get(k));
        }
        invoices.add(kept);
        return reply;
    }

    /** The request's own spelling of a key: fastjson writes the app's beans as posSerialNumber, items, ... */
    private static String key(JSONObject o, String name) {
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.equalsIgnoreCase(name)) {
                return k;
            }
        }
        return name;
    }

    private static JSONObject error(String code, String description) {
        try {
            return new JSONObject().put("ErrorCode", code).put("Description", description);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
