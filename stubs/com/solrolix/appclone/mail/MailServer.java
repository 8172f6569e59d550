/*
 * Stand-in for the mail server that sends the purchase verification codes and the issue reports,
 * which is not rebuilt here: it records each mail in memory instead of delivering it, and refuses a
 * recipient that is not an e-mail address, as the server would.
 */
package com.solrolix.appclone.mail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MailServer {

    public static final class Mail {
        public final String to;
        public final String subject;
        public final String body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    private static final List<Mail> SENT = new ArrayList<>();

    public static synchronized void send(String to, String subject, String body) throws IOException {
        if (to == null || !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new IOException("Invalid recipient: " + to);
        SENT.add(new Mail(to, subject, body));
    }

    /**
     * The mails sent so far, oldest first.
     */
    public static synchronized List<Mail> getSentMails() {
        return new ArrayList<>(SENT);
    }
}
