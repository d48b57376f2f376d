package melberen.pos.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Builds a mail from the sender account to one address, with a text body and file attachments.
 * send() only builds the message; MyAsyncTask hands it to Transport.send off the main thread.
 * The SMTP server is the one named by the system properties mail.smtp.host and mail.smtp.port
 * when they are set, otherwise smtp.<sender domain> on port 25 (STARTTLS when offered).
 */
public class EmailUtil {

    private String user;
    private String pass;
    private String to;
    private String subject;
    private String body;
    private final List<File> attachments = new ArrayList<>();

    public void setUser(String user) {
        this.user = user;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void addAttachment(File file) {
        attachments.add(file);
    }

    /**
     * A bad address or an unreadable attachment throws here, before anything is sent.
     */
    public MimeMessage send() throws MessagingException, IOException {
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp." + user.substring(user.indexOf('@') + 1)));
        props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        // The sender names the message's own address, so building it (on the caller's thread, the
        // main one) looks up no host name on the network.
        props.put("mail.from", user);
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, pass);
            }
        });

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(user));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject, "UTF-8");
        message.setSentDate(new Date());

        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body == null ? "" : body, "UTF-8");
        multipart.addBodyPart(text);
        for (File file : attachments) {
            MimeBodyPart part = new MimeBodyPart();
            part.attachFile(file);
            multipart.addBodyPart(part);
        }
        message.setContent(multipart);
        message.saveChanges();
        return message;
    }
}
