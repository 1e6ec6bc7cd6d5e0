/*
 * Part of the replacement API server (see StubServer): the messages sent to member entities (list,
 * acknowledge a push, delete) and the savings opportunities per member status.
 * Seed data: stubs/server/data/messages.json (each message's entity id, its fields and its image
 * file under images/; an acknowledgement or a delete is kept on the row in memory) and
 * savings.json (each opportunity's member status, its fields and its image files under images/).
 */
package com.elrenex.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessagesRoutes {

    private static final String IMAGES = "http://localhost:" + StubServer.PORT + "/images/";

    static void register(StubServer s) {
        List<Map<String, Object>> messages = s.store.table("messages.json");
        // GET members/notification_list?entityId=..&regId=..: the entity's messages, deleted ones
        // left out, in display order.
        s.route("members/notification_list", r -> {
            int entityId = entityId(r);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (messages) {
                for (Map<String, Object> row : messages) {
                    if (number(row, "entity_id") == entityId && !Boolean.TRUE.equals(row.get("is_deleted"))) {
                        Map<String, Object> message = withImages(row, "img_url_1", "img_url_2");
                        message.remove("entity_id");
                        message.remove("received_at");
                        list.add(message);
                    }
                }
            }
            list.sort(Comparator.comparingInt(m -> number(m, "notificationOrder")));
            return StubServer.Reply.success(list);
        });
        // GET members/notification_received?entityId=..&notificationId=..: marks the message received.
        s.route("members/notification_received", r -> {
            synchronized (messages) {
                Map<String, Object> row = message(messages, r);
                if (row == null) {
                    return StubServer.Reply.error("unknown notification " + r.param("notificationId"));
                }
                row.put("received_at", System.currentTimeMillis());
            }
            return StubServer.Reply.success(true);
        });
        // GET members/delete_message?entityId=..&notificationId=..&regId=..: deletes the message for
        // that entity, so the next list lacks it.
        s.route("members/delete_message", r -> {
            synchronized (messages) {
                Map<String, Object> row = message(messages, r);
                if (row == null) {
                    return StubServer.Reply.error("unknown notification " + r.param("notificationId"));
                }
                row.put("is_deleted", true);
            }
            return StubServer.Reply.success(true);
        });
        // GET towpartners/saving_opportunities?memberStatus=..: the opportunities for that status.
        s.route("towpartners/saving_opportunities", r -> {
            String memberStatus = r.required("memberStatus");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : s.store.table("savings.json")) {
                if (memberStatus.equals(row.get("member_status"))) {
                    Map<String, Object> saving = withImages(row, "s_image_1", "s_image_2");
                    saving.remove("member_status");
                    list.add(saving);
                }
            }
            return StubServer.Reply.success(list);
        });
    }

    private static int entityId(StubServer.Request r) {
        int entityId = r.requiredInt("entityId");
        if (entityId <= 0) {
            throw new StubServer.BadRequest("entityId must be a member entity");
        }
        return entityId;
    }

    /** The entity's message named by notificationId, or null when it has none or deleted it. */
    private static Map<String, Object> message(List<Map<String, Object>> messages, StubServer.Request r) {
        int entityId = entityId(r);
        int notificationId = r.requiredInt("notificationId");
        for (Map<String, Object> row : messages) {
            if (number(row, "entity_id") == entityId && number(row, "notificationID") == notificationId) {
                return Boolean.TRUE.equals(row.get("is_deleted")) ? null : row;
            }
        }
        return null;
    }

    /** A copy of the row with its image file names turned into the URLs this server serves them at. */
    private static Map<String, Object> withImages(Map<String, Object> row, String... keys) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        for (String key : keys) {
            if (copy.get(key) != null) {
                copy.put(key, IMAGES + copy.get(key));
            }
        }
        return copy;
    }

    private static int number(Map<String, Object> row, String key) {
        return ((Number) row.get(key)).intValue();
    }
}
