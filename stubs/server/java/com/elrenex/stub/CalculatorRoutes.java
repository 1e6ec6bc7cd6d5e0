/*
 * Part of the replacement API server (see StubServer): the rate calculator's route, the send-email
 * request. It checks the recipients and the subject, records the mail it was asked to send in the
 * in-memory table "sent_mail" and answers with the stored record; no mail leaves the machine.
 */
package com.elrenex.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CalculatorRoutes {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    static void register(StubServer s) {
        // Body {"to":"a@x.com,b@y.com","from":"","subject":...,"message":...} (EmailRequestModel).
        s.route("members/send_email", request -> {
            Map<String, Object> body = request.jsonBody();
            List<String> to = new ArrayList<>();
            for (String address : String.valueOf(body.getOrDefault("to", "")).split(",")) {
                if (address.trim().isEmpty()) {
                    continue;
                }
                if (!EMAIL.matcher(address.trim()).matches()) {
                    return StubServer.Reply.error("not an e-mail address: " + address.trim());
                }
                to.add(address.trim());
            }
            if (to.isEmpty()) {
                return StubServer.Reply.error("to is required");
            }
            Object subject = body.get("subject");
            if (subject == null || subject.toString().trim().isEmpty()) {
                return StubServer.Reply.error("subject is required");
            }
            List<Map<String, Object>> sent = s.store.table("sent_mail");
            Map<String, Object> mail = new LinkedHashMap<>();
            synchronized (sent) {
                mail.put("id", sent.size() + 1);
                mail.put("to", to);
                mail.put("from", body.get("from"));
                mail.put("subject", subject);
                mail.put("message", body.get("message"));
                sent.add(mail);
            }
            return StubServer.Reply.success(mail);
        });
    }
}
