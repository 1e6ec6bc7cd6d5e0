/*
 * Part of the replacement API server (see StubServer): the member ads. Seed data in
 * stubs/server/data/ads.json (each ad's member status, its fields and its portrait and landscape
 * image files under images/).
 */
package com.elrenex.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AdsRoutes {

    private static final String IMAGES = "http://localhost:" + StubServer.PORT + "/images/";

    static void register(StubServer s) {
        // GET towpartners/ads?memberStatus=...: the running ads for that member status, each with
        // its image URLs per device size (portrait 320X50 and 800X90, landscape 533X32 and 1200X90).
        s.route("towpartners/ads", request -> {
            String memberStatus = request.required("memberStatus");
            List<Map<String, Object>> ads = new ArrayList<>();
            for (Map<String, Object> row : s.store.table("ads.json")) {
                if (!memberStatus.equals(row.get("member_status")) || !Integer.valueOf(1).equals(row.get("b_status"))) {
                    continue;
                }
                Map<String, Object> ad = new LinkedHashMap<>(row);
                ads.add(ad);
                ad.remove("member_status");
                if (!ad.containsKey("portrait")) {
                    // An ad with no image files comes without its mobile image.
                    continue;
                }
                String portrait = IMAGES + ad.remove("portrait");
                String landscape = IMAGES + ad.remove("landscape");
                Map<String, Object> images = new LinkedHashMap<>();
                images.put("s_320X50", portrait);
                images.put("s_533X32", landscape);
                images.put("s_800X90", portrait);
                images.put("s_1200X90", landscape);
                ad.put("s_image", portrait);
                ad.put("a_mobile_image", images);
            }
            return StubServer.Reply.success(ads);
        });
    }
}
