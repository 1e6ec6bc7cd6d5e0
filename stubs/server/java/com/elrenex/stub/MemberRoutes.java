/*
 * Part of the replacement API server (see StubServer): the member area. It serves the login of a
 * member by number and PIN, the push-token registration of an entity, and the offers list.
 * Seed data: stubs/server/data/members.json (members with their PINs) and member_offers.json;
 * registered tokens are kept in memory in the table member_device_tokens.json.
 */
package com.elrenex.stub;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MemberRoutes {

    static void register(StubServer s) {
        Store store = s.store;
        s.route("members/login", r -> login(store, r.required("number").trim(), r.required("pin")));
        s.route("members/save_device_token", r -> saveToken(store, r));
        s.route("towpartners/offers", r -> StubServer.Reply.success(offers(store, r.param("memberStatus"))));
    }

    /** The member with this number and PIN, without the PIN, marked as a success. */
    private static StubServer.Reply login(Store store, String number, String pin) throws Exception {
        for (Map<String, Object> member : store.table("members.json")) {
            if (number.equals(member.get("number")) && pin.equals(member.get("pin"))) {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("status", "success");
                reply.putAll(member);
                reply.remove("pin");
                return StubServer.Reply.json(reply);
            }
        }
        return StubServer.Reply.error("Invalid member number or PIN");
    }

    /** Stores a device's token for a known entity; the token moves if it was another entity's. */
    private static StubServer.Reply saveToken(Store store, StubServer.Request r) throws Exception {
        int entityId = r.requiredInt("entityId");
        int deviceType = r.requiredInt("devicetype");
        String token = r.required("registrationid");
        if (store.table("members.json").stream().noneMatch(m -> ((Number) m.get("id")).intValue() == entityId)) {
            return StubServer.Reply.error("unknown entity " + entityId);
        }
        List<Map<String, Object>> tokens = store.table("member_device_tokens.json");
        synchronized (tokens) {
            tokens.removeIf(t -> token.equals(t.get("registrationid")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("entityId", entityId);
            row.put("devicetype", deviceType);
            row.put("registrationid", token);
            tokens.add(row);
        }
        return StubServer.Reply.json(true);
    }

    /** Active offers in display order, only those for the member status when one is given. */
    private static List<Map<String, Object>> offers(Store store, String memberStatus) {
        return store.table("member_offers.json").stream()
                .filter(o -> ((Number) o.get("offer_status")).intValue() == 1)
                .filter(o -> memberStatus == null || ((List<?>) o.get("member_statuses")).contains(memberStatus))
                .sorted(Comparator.comparingInt(o -> ((Number) o.get("offer_order")).intValue()))
                .map(o -> {
                    Map<String, Object> offer = new LinkedHashMap<>(o);
                    offer.remove("member_statuses");
                    return offer;
                })
                .collect(Collectors.toList());
    }
}
