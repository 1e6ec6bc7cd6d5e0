/*
 * Part of the replacement API server (see StubServer): the rates routes under members/. Tow-rate
 * averages are held per region (rates_tow.json) and the national figures are the mean of the
 * regions; fuel surcharges are served newest first; important numbers and industry links are
 * those of the app type asked for.
 */
package com.elrenex.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RatesRoutes {

    private static final String TOW = "rates_tow.json";
    private static final List<String> DETAIL = List.of("light_duty_private", "light_duty_account",
            "light_duty_police", "heavy_duty_private", "heavy_duty_account", "heavy_duty_police",
            "light_duty_ppi", "heavy_duty_ppi");
    private static final List<String> BASIC = DETAIL.subList(0, 6);

    private RatesRoutes() {
    }

    static void register(StubServer s) {
        s.route("members/tow_rates_basic", request -> StubServer.Reply.json(national(s, BASIC)));
        s.route("members/tow_rates_detail", request -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("National", national(s, DETAIL));
            for (Map<String, Object> row : s.store.table(TOW)) {
                Map<String, Object> region = new LinkedHashMap<>();
                for (String key : DETAIL) {
                    region.put(key, row.get(key));
                }
                reply.put((String) row.get("region"), region);
            }
            return StubServer.Reply.json(reply);
        });
        s.route("members/fuel_surcharges", request -> {
            List<Map<String, Object>> rows = new ArrayList<>(s.store.table("rates_fuel.json"));
            rows.sort(Comparator.comparing((Map<String, Object> row) -> (String) row.get("recorded_at")).reversed());
            return StubServer.Reply.json(rows);
        });
        s.route("members/important_numbers", request ->
                StubServer.Reply.json(ofAppType(s, "rates_numbers.json", request.requiredInt("i_app_type"))));
        s.route("members/industry_links", request -> {
            if (!"YOUR_API_USERNAME".equals(request.param("api_username"))
                    || !"YOUR_API_PASSPHRASE".equals(request.param("api_passphrase"))) {
                return StubServer.Reply.error("invalid API credentials");
            }
            return StubServer.Reply.json(ofAppType(s, "rates_links.json", request.requiredInt("i_app_type")));
        });
    }

    /** Each key's mean over the regions, with two decimals. */
    private static Map<String, Object> national(StubServer s, List<String> keys) {
        List<Map<String, Object>> regions = s.store.table(TOW);
        if (regions.isEmpty()) {
            throw new StubServer.BadRequest("no tow rate averages recorded");
        }
        Map<String, Object> national = new LinkedHashMap<>();
        for (String key : keys) {
            BigDecimal sum = BigDecimal.ZERO;
            for (Map<String, Object> region : regions) {
                sum = sum.add(new BigDecimal(String.valueOf(region.get(key))));
            }
            national.put(key, sum.divide(BigDecimal.valueOf(regions.size()), 2, RoundingMode.HALF_UP).toPlainString());
        }
        return national;
    }

    private static List<Map<String, Object>> ofAppType(StubServer s, String table, int appType) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : s.store.table(table)) {
            if (((Number) row.get("app_type")).intValue() == appType) {
                rows.add(row);
            }
        }
        return rows;
    }
}
