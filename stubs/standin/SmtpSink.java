// Stand-in for a mail server (not part of the app): a loopback SMTP sink used by the start runner and tests.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts every message sent to it (EHLO/HELO, AUTH LOGIN/PLAIN accepted as given, MAIL FROM,
 * RCPT TO, DATA, QUIT) and keeps it, so a run can read the code that was mailed. {@link #start()}
 * points the system properties {@code mail.smtp.host}/{@code mail.smtp.port} at it.
 */
public final class SmtpSink {

    /** One message received: the envelope, the decoded subject and the decoded body text. */
    public static final class Mail {
        public final String from;
        public final List<String> to;
        public final String subject;
        public final String body;
        public final String raw;

        Mail(String from, List<String> to, String subject, String body, String raw) {
            this.from = from;
            this.to = Collections.unmodifiableList(new ArrayList<>(to));
            this.subject = subject;
            this.body = body;
            this.raw = raw;
        }

        @Override
        public String toString() {
            return "Mail{to=" + to + ", subject=" + subject + ", body=" + body + "}";
        }
    }

    private static final Charset RAW = StandardCharsets.ISO_8859_1;
    private final List<Mail> mails = Collections.synchronizedList(new ArrayList<Mail>());
    private ServerSocket socket;

    private SmtpSink() {
    }

    /** Starts a sink on a free loopback port and sets mail.smtp.host/mail.smtp.port to it. */
    public static SmtpSink start() {
        final SmtpSink sink = new SmtpSink();
        try {
            sink.socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread accept = new Thread(() -> {
            while (!sink.socket.isClosed()) {
                try {
                    final Socket client = sink.socket.accept();
                    Thread session = new Thread(() -> sink.session(client), "smtp-sink-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "smtp-sink");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(sink.port()));
        return sink;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The messages received so far, oldest first. */
    public List<Mail> messages() {
        synchronized (mails) {
            return new ArrayList<>(mails);
        }
    }

    /** The last message received, or null. */
    public Mail lastMessage() {
        synchronized (mails) {
            return mails.isEmpty() ? null : mails.get(mails.size() - 1);
        }
    }

    private void session(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), RAW));
            OutputStream out = c.getOutputStream();
            reply(out, "220 localhost SMTP stand-in");
            String from = "";
            List<String> to = new ArrayList<>();
            for (String line; (line = in.readLine()) != null; ) {
                String[] words = line.split(" ");
                String verb = words[0].toUpperCase(Locale.ROOT);
                if (verb.equals("EHLO")) {
                    reply(out, "250-localhost\r\n250-AUTH LOGIN PLAIN\r\n250 8BITMIME");
                } else if (verb.equals("HELO")) {
                    reply(out, "250 localhost");
                } else if (verb.equals("AUTH")) {
                    String mechanism = words.length > 1 ? words[1].toUpperCase(Locale.ROOT) : "";
                    if (mechanism.equals("LOGIN")) {
                        if (words.length < 3) {
                            reply(out, "334 VXNlcm5hbWU6");
                            in.readLine();
                        }
                        reply(out, "334 UGFzc3dvcmQ6");
                        in.readLine();
                    } else if (words.length < 3) {
                        reply(out, "334 ");
                        in.readLine();
                    }
                    // Authentication always succeeds here: whatever username, password or PLAIN
                    // response is sent, the sink answers 235. A real SMTP server checks the
                    // credentials and answers 535 when they are wrong.
                    reply(out, "235 2.7.0 Authentication successful");
                } else if (verb.equals("MAIL")) {
                    // There are no sequence checks. MAIL is accepted before EHLO/HELO, RCPT before
                    // MAIL, and DATA with no recipients. A real server answers 503 for commands
                    // out of order and will not take DATA without a recipient.
                    from = address(line);
                    to.clear();
                    reply(out, "250 OK");
                } else if (verb.equals("RCPT")) {
                    to.add(address(line));
                    reply(out, "250 OK");
                } else if (verb.equals("DATA")) {
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder raw = new StringBuilder();
                    for (String data; (data = in.readLine()) != null && !data.equals("."); ) {
                        raw.append(data.startsWith(".") ? data.substring(1) : data).append("\r\n");
                    }
                    mails.add(parse(from, to, raw.toString()));
                    // After the message is stored, from and to are not reset. A second DATA
                    // without a new MAIL reuses the same envelope, whereas a real server clears
                    // the transaction state at the end of each message.
                    reply(out, "250 OK");
                } else if (verb.equals("RSET")) {
                    from = "";
                    to.clear();
                    reply(out, "250 OK");
                } else if (verb.equals("NOOP")) {
                    reply(out, "250 OK");
                } else if (verb.equals("QUIT")) {
                    reply(out, "221 Bye");
                    return;
                } else {
                    reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(RAW));
        out.flush();
    }

    private static String address(String line) {
        int lt = line.indexOf('<');
        int gt = line.indexOf('>', lt + 1);
        if (lt >= 0 && gt > lt) {
            return line.substring(lt + 1, gt);
        }
        return line.substring(line.indexOf(':') + 1).trim();
    }

    // ---------------------------------------------------------------- MIME

    private static Mail parse(String from, List<String> to, String raw) {
        String[] part = split(raw);
        Map<String, String> headers = headers(part[0]);
        String subject = words(headers.containsKey("subject") ? headers.get("subject") : "");
        return new Mail(from, to, subject, text(headers, part[1]).trim(), raw);
    }

    /** {headers, body} of a message or part. */
    private static String[] split(String s) {
        int at = s.indexOf("\r\n\r\n");
        return at < 0 ? new String[]{s, ""} : new String[]{s.substring(0, at), s.substring(at + 4)};
    }

    /** Unfolded headers, lower-case names. */
    private static Map<String, String> headers(String block) {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line : block.replaceAll("\r\n[ \t]+", " ").split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static String param(String header, String name) {
        Matcher m = Pattern.compile(name + "=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(header);
        return m.find() ? m.group(1).trim() : null;
    }

    /** The text of a part: multiparts give their first text/plain part (else their first part). */
    private static String text(Map<String, String> headers, String body) {
        String type = headers.containsKey("content-type") ? headers.get("content-type") : "text/plain";
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            String first = null;
            for (String chunk : body.split(Pattern.quote("--" + param(type, "boundary")))) {
                if (chunk.startsWith("--")) {
                    break;
                }
                String[] part = split(chunk.replaceFirst("^\r\n", ""));
                Map<String, String> partHeaders = headers(part[0]);
                if (partHeaders.isEmpty()) {
                    continue;
                }
                String text = text(partHeaders, part[1]);
                String partType = String.valueOf(partHeaders.get("content-type")).toLowerCase(Locale.ROOT);
                if (partType.startsWith("text/plain")) {
                    return text;
                }
                if (first == null) {
                    first = text;
                }
            }
            return first == null ? "" : first;
        }
        String encoding = String.valueOf(headers.get("content-transfer-encoding")).toLowerCase(Locale.ROOT);
        byte[] bytes;
        if (encoding.equals("base64")) {
            bytes = Base64.getMimeDecoder().decode(body.trim());
        } else if (encoding.equals("quoted-printable")) {
            bytes = quotedPrintable(body.replace("=\r\n", ""));
        } else {
            bytes = body.getBytes(RAW);
        }
        return new String(bytes, charset(param(type, "charset")));
    }

    private static Charset charset(String name) {
        try {
            return name == null ? StandardCharsets.UTF_8 : Charset.forName(name);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static byte[] quotedPrintable(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '=' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    private static final Pattern WORD = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=");

    /** Decodes RFC 2047 encoded words (=?charset?B|Q?…?=). */
    private static String words(String s) {
        Matcher m = WORD.matcher(s.replaceAll("\\?=\\s+=\\?", "?==?"));
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            byte[] bytes = m.group(2).equalsIgnoreCase("B")
                    ? Base64.getMimeDecoder().decode(m.group(3))
                    : quotedPrintable(m.group(3).replace('_', ' '));
            m.appendReplacement(out, Matcher.quoteReplacement(new String(bytes, charset(m.group(1)))));
        }
        m.appendTail(out);
        return out.toString();
    }
}
