/*
 * Part of the replacement API server (see StubServer): the member profile area. It serves the
 * states list, the simple profile of an entity and its save, the entity, its addresses and
 * contacts and its tow-search listing (all derived from the one stored profile), and the offered
 * services of a master company with the industry, skill and location catalogues they draw on.
 * Seed data: stubs/server/data/profile_*.json.
 */
package com.elrenex.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class ProfileRoutes {

    /** The save keys the app sends (its req_key_* strings) and the profile fields they change. */
    private static final String[][] SAVED_FIELDS = {
            {"entity_name", "entity_name"}, {"contact_name", "contact_name"},
            {"contact_phone", "contact_phone"}, {"contact_email", "contact_email"},
            {"mailing_address_street", "mailing_street"}, {"mailing_address_city", "mailing_city"},
            {"mailing_address_state", "mailing_state"}, {"mailing_address_zip", "mailing_zip"},
            {"email_status", "email_status"}, {"is_towsearchable", "is_towsearchable"}};

    static void register(StubServer s) {
        Store store = s.store;
        s.route("members/states", r -> StubServer.Reply.json(store.table("profile_states.json")));
        s.route("members/simple_profile", r -> StubServer.Reply.json(profile(store, r)));
        s.route("members/save_simple_profile", r -> saveProfile(store, r.jsonBody()));
        s.route("members/entity", r -> {
            Map<String, Object> p = profile(store, r);
            return StubServer.Reply.json(pick(p, "id", "id", "name", "entity_name", "number", "number",
                    "email_status", "email_status", "fax_status", "fax_status",
                    "is_towsearchable", "is_towsearchable",
                    "offers_ten_percent_discount", "offers_ten_percent_discount"));
        });
        s.route("members/address_for_entity", r -> {
            Map<String, Object> p = profile(store, r);
            Map<String, Object> a = pick(p, "entity_id", "id", "street", "mailing_street", "city", "mailing_city",
                    "state", "mailing_state", "county", "county", "zip", "mailing_zip",
                    "is_searchable", "is_towsearchable", "latitude", "latitude", "longitude", "longitude",
                    "updated_at", "updated_at");
            a.put("id", p.get("id"));
            a.put("type", "mailing");
            return StubServer.Reply.json(List.of(a));
        });
        s.route("members/contact_for_entity", r -> {
            Map<String, Object> p = profile(store, r);
            Map<String, Object> c = pick(p, "entity_id", "id", "name", "contact_name", "phone", "contact_phone",
                    "fax", "contact_fax", "email", "contact_email", "website", "contact_website",
                    "updated_at", "updated_at");
            c.put("id", p.get("id"));
            c.put("type", "primary");
            return StubServer.Reply.json(List.of(c));
        });
        s.route("members/tow_search_profile", r -> {
            Map<String, Object> p = profile(store, r);
            Map<String, Object> t = pick(p, "id", "id", "name", "entity_name", "slogan", "slogan",
                    "street", "mailing_street", "city", "mailing_city", "zip", "mailing_zip",
                    "website", "contact_website", "latitude", "latitude", "longitude", "longitude");
            // The app adds the dashes itself, so the listing carries the digits only.
            t.put("phone", String.valueOf(p.get("contact_phone")).replaceAll("[^0-9]", ""));
            t.put("state", store.table("profile_states.json").stream()
                    .filter(st -> st.get("name").equals(p.get("mailing_state")))
                    .map(st -> st.get("abbreviation")).findFirst().orElse(p.get("mailing_state")));
            return StubServer.Reply.json(t);
        });
        s.route("members/industry_types", r -> listReply(store.table("profile_industries.json")));
        s.route("members/skills", r -> {
            int industry = r.requiredInt("industryId");
            industry(store, industry); // an unknown industry is refused
            return listReply(rows(store, "profile_skills.json", "industry_type_id", industry));
        });
        s.route("members/locations", r ->
                listReply(rows(store, "profile_locations.json", "master_company_id", r.requiredInt("masterCompanyId"))));
        s.route("members/services", r ->
                listReply(rows(store, "profile_services.json", "master_company_id", r.requiredInt("masterCompanyId"))));
        s.route("members/save_service", r -> saveService(store, r.jsonBody()));
        s.route("members/delete_service", r -> {
            int id = r.requiredInt("master_company_skill_id");
            if (!store.table("profile_services.json").removeIf(row -> number(row.get("master_company_skill_id")) == id)) {
                throw new StubServer.BadRequest("no offered service " + id);
            }
            return StubServer.Reply.json(Map.of("status", 200));
        });
    }

    /** The stored profile of the entityId parameter. */
    private static Map<String, Object> profile(Store store, StubServer.Request r) {
        return profile(store, r.requiredInt("entityId"));
    }

    private static Map<String, Object> profile(Store store, int entityId) {
        return rows(store, "profile.json", "id", entityId).stream().findFirst()
                .orElseThrow(() -> new StubServer.BadRequest("unknown entity " + entityId));
    }

    private static StubServer.Reply saveProfile(Store store, Map<String, Object> body) throws Exception {
        if (body.get("entity_id") == null) {
            throw new StubServer.BadRequest("entity_id is required");
        }
        int entityId = number(body.get("entity_id"));
        Map<String, Object> profile = profile(store, entityId);
        String state = (String) body.get("mailing_address_state");
        if (state != null && store.table("profile_states.json").stream().noneMatch(st -> state.equals(st.get("name")))) {
            throw new StubServer.BadRequest("unknown state " + state);
        }
        String email = (String) body.get("contact_email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new StubServer.BadRequest("invalid e-mail " + email);
        }
        String pin = (String) body.get("pin");
        if (pin != null && !pin.isEmpty() && pin.length() < 5) {
            throw new StubServer.BadRequest("the PIN must have at least 5 characters");
        }
        synchronized (store) {
            for (String[] field : SAVED_FIELDS) {
                if (body.containsKey(field[0])) {
                    profile.put(field[1], body.get(field[0]));
                }
            }
            profile.put("updated_at", java.time.LocalDateTime.now().withNano(0).toString());
            if (pin != null && !pin.isEmpty()) {
                // The member logs in with the new PIN from now on.
                rows(store, "members.json", "id", entityId).forEach(m -> m.put("pin", pin));
            }
        }
        return StubServer.Reply.json(Map.of("status", "success"));
    }

    private static StubServer.Reply saveService(Store store, Map<String, Object> body) throws Exception {
        int company = number(body.get("master_company_id"));
        if (company <= 0) {
            throw new StubServer.BadRequest("master_company_id is required");
        }
        Map<String, Object> industry = industry(store, number(body.get("industry_type_id")));
        List<Integer> locationIds = ids(body.get("location_ids"));
        List<Integer> skillIds = ids(body.get("skill_ids"));
        String locations = names(rows(store, "profile_locations.json", "master_company_id", company),
                "id", locationIds, "location");
        String skills = names(rows(store, "profile_skills.json", "industry_type_id", number(industry.get("industry_type_id"))),
                "skill_id", skillIds, "skill");
        int id = body.get("master_company_skill_id") == null ? 0 : number(body.get("master_company_skill_id"));
        synchronized (store) {
            List<Map<String, Object>> services = store.table("profile_services.json");
            Map<String, Object> service;
            if (id > 0) {
                service = services.stream()
                        .filter(row -> number(row.get("master_company_skill_id")) == id
                                && number(row.get("master_company_id")) == company)
                        .findFirst().orElseThrow(() -> new StubServer.BadRequest("no offered service " + id));
            } else {
                service = new LinkedHashMap<>();
                service.put("master_company_skill_id", services.stream()
                        .mapToInt(row -> number(row.get("master_company_skill_id"))).max().orElse(0) + 1);
                service.put("master_company_id", company);
                services.add(service);
            }
            String locationText = join(locationIds);
            service.put("industry_type_id", industry.get("industry_type_id"));
            service.put("industry_name", industry.get("industry_name"));
            service.put("location_ids", locationText);
            service.put("member_address_id", locationText);
            service.put("locations", locations);
            service.put("skill_ids", join(skillIds));
            service.put("skills", skills);
            service.put("other_industry_type", null);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", 200);
            reply.put("data", service);
            return StubServer.Reply.json(reply);
        }
    }

    private static Map<String, Object> industry(Store store, int id) {
        return rows(store, "profile_industries.json", "industry_type_id", id).stream().findFirst()
                .orElseThrow(() -> new StubServer.BadRequest("unknown industry " + id));
    }

    /** The names of the given ids among rows, joined with ", "; an id not among them is refused. */
    private static String names(List<Map<String, Object>> rows, String idKey, List<Integer> ids, String what) {
        List<String> names = new ArrayList<>();
        for (int id : ids) {
            Map<String, Object> row = rows.stream().filter(x -> number(x.get(idKey)) == id).findFirst()
                    .orElseThrow(() -> new StubServer.BadRequest("unknown " + what + " " + id));
            Object name = row.get(what.equals("skill") ? "skill_name" : "location_name");
            names.add(String.valueOf(name != null ? name : row.get("city")));
        }
        return String.join(", ", names);
    }

    private static List<Map<String, Object>> rows(Store store, String table, String key, int value) {
        return store.table(table).stream().filter(row -> String.valueOf(row.get(key)).trim().equals(String.valueOf(value)))
                .collect(Collectors.toList());
    }

    private static StubServer.Reply listReply(List<Map<String, Object>> rows) throws Exception {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 200);
        reply.put("data", rows);
        return StubServer.Reply.json(reply);
    }

    /** A copy of the given fields of row, as pairs of (new name, row name). */
    private static Map<String, Object> pick(Map<String, Object> row, String... pairs) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            out.put(pairs[i], row.get(pairs[i + 1]));
        }
        return out;
    }

    /** Comma-separated ids such as "4,7"; empty text is no id. */
    private static List<Integer> ids(Object text) {
        List<Integer> ids = new ArrayList<>();
        for (String part : String.valueOf(text == null ? "" : text).split(",")) {
            if (!part.trim().isEmpty()) {
                ids.add(number(part));
            }
        }
        return ids;
    }

    private static String join(List<Integer> ids) {
        return ids.stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    private static int number(Object value) {
        try {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new StubServer.BadRequest("not a number: " + value);
        }
    }
}
