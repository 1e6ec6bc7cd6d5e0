/*
 * Part of the replacement API server (see StubServer): the free trip inspection routes under
 * surefleet/: the checklist questions, the vehicle makes and colours (seeded from
 * inspection_questions.json, inspection_makes.json, inspection_colors.json), and add_event, which
 * checks and stores a submitted inspection in the in-memory table inspection_events.json.
 */
package com.elrenex.stub;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InspectionRoutes {

    static final String EVENTS = "inspection_events.json";

    static void register(StubServer s) {
        s.route("surefleet/inspection_questions", request -> list(s, request, "inspection_questions.json"));
        s.route("surefleet/vehicle_makes", request -> list(s, request, "inspection_makes.json"));
        s.route("surefleet/vehicle_colors", request -> list(s, request, "inspection_colors.json"));
        s.route("surefleet/add_event", request -> addEvent(s, request));
    }

    private static StubServer.Reply list(StubServer s, StubServer.Request request, String table)
            throws Exception {
        if (!"GET".equals(request.method)) {
            return StubServer.Reply.error("use GET");
        }
        return StubServer.Reply.success(s.store.table(table));
    }

    /** Checks the inspection, stores it with a new id and answers with that id. */
    private static StubServer.Reply addEvent(StubServer s, StubServer.Request request) throws Exception {
        if (!"POST".equals(request.method)) {
            return StubServer.Reply.error("use POST");
        }
        Map<String, Object> event = new LinkedHashMap<>();
        String email = request.required("s_email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new StubServer.BadRequest("s_email is not an e-mail address");
        }
        String year = request.required("s_year").trim();
        if (!year.matches("\\d{4}")) {
            throw new StubServer.BadRequest("s_year must be a year");
        }
        event.put("s_email", email);
        event.put("s_year", year);
        event.put("s_model", request.required("s_model").trim());
        event.put("i_make", known(s, request, "i_make", "inspection_makes.json"));
        event.put("i_color", known(s, request, "i_color", "inspection_colors.json"));
        event.put("f_odometer", number(request, "f_odometer", 0));
        event.put("f_latitude", number(request, "f_latitude", 0));
        event.put("f_longitude", number(request, "f_longitude", 0));
        if (request.param("i_user_id") != null) {
            event.put("i_user_id", request.requiredInt("i_user_id"));
        }
        event.put("s_device", request.param("s_device"));
        event.put("results", results(s, request.required("results")));
        List<Map<String, Object>> events = s.store.table(EVENTS);
        synchronized (events) {
            event.put("i_id", events.size() + 1);
            event.put("d_created_at", System.currentTimeMillis());
            events.add(event);
        }
        return StubServer.Reply.success(event.get("i_id"));
    }

    /** The id in the named parameter, which must be one of the table's rows. */
    private static int known(StubServer s, StubServer.Request request, String name, String table) {
        int id = request.requiredInt(name);
        for (Map<String, Object> row : s.store.table(table)) {
            if (((Number) row.get("i_id")).intValue() == id) {
                return id;
            }
        }
        throw new StubServer.BadRequest(name + " " + id + " is unknown");
    }

    private static double number(StubServer.Request request, String name, double absent) {
        String value = request.param(name);
        if (value == null) {
            return absent;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.BadRequest(name + " must be a number");
        }
    }

    /** The answers: "null" (no questions on the device) or an array of answers to known questions. */
    private static List<Map<String, Object>> results(StubServer s, String text) {
        if ("null".equals(text)) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> results;
        try {
            results = StubServer.JSON.readValue(text, new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (Exception e) {
            throw new StubServer.BadRequest("results must be a JSON array");
        }
        List<Object> questionIds = new ArrayList<>();
        for (Map<String, Object> question : s.store.table("inspection_questions.json")) {
            questionIds.add(question.get("i_id"));
        }
        for (Map<String, Object> result : results) {
            if (!questionIds.contains(result.get("i_question_id"))) {
                throw new StubServer.BadRequest("results name an unknown question");
            }
        }
        return results;
    }
}
