/*
 * Part of the replacement API server (see StubServer): the tweets feed under towpartners/.
 * Tweets (stubs/server/data/tweets.json) are joined with their users (tweets_users.json) and
 * served newest first, Twitter-style; each user's profile image is a file the server serves.
 */
package com.elrenex.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class TweetsRoutes {

    static void register(StubServer s) {
        s.route("towpartners/tweets", request -> {
            if (!"GET".equals(request.method)) {
                throw new StubServer.BadRequest("tweets are read with GET");
            }
            List<Map<String, Object>> feed = new ArrayList<>();
            for (Map<String, Object> tweet : s.store.table("tweets.json")) {
                Map<String, Object> row = new LinkedHashMap<>(tweet);
                row.put("user", user(s, row.remove("user_id")));
                feed.add(row);
            }
            feed.sort(Comparator.comparing((Map<String, Object> row) -> time(row)).reversed());
            return StubServer.Reply.success(feed);
        });
    }

    private static Map<String, Object> user(StubServer s, Object id) {
        for (Map<String, Object> user : s.store.table("tweets_users.json")) {
            if (user.get("id").equals(id)) {
                Map<String, Object> row = new LinkedHashMap<>(user);
                row.put("profile_image_url",
                        "http://localhost:" + StubServer.PORT + "/images/" + row.remove("profile_image"));
                return row;
            }
        }
        throw new IllegalStateException("no user " + id);
    }

    private static Long time(Map<String, Object> tweet) {
        try {
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US)
                    .parse((String) tweet.get("created_at")).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
