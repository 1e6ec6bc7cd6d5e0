/*
 * Fetches the tweet feed, caches it, and reports to a UI delegate once the cache has been written.
 * onDataDidChange checks the delegate and the transport error. parseResponse then reads the body
 * into a fresh instance without a context and copies data and s_status onto this one. On success,
 * insertTweetsLocalDB clears the tweet records on a worker thread. insertData then writes one
 * tweet row per item plus a user row keyed by that tweet's id, after which a main-looper handler
 * calls the delegate. getTweetsFromLocalDB reverses the mapping, pulling each tweet's user with a
 * second query.
 */
package com.elrenex.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.database.tables.TweetDetailsTable;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Request for the tweets feed. The class is also the JSON target of its own response: "data" and
 * "s_status" are read from the body. The feed replaces the cached tweets and their users.
 */
public class TwitterFeedsServiceRequest extends RequestModel {

    private static final String CLASSTAG = TwitterFeedsServiceRequest.class.getSimpleName();
    /**
     * Null on the copy that Jackson builds through the no-argument constructor.
     */
    private IUIDelegate uiDelegate;

    private String s_status;
    private List<TweetDetail> data;

    public TwitterFeedsServiceRequest(Context context, IUIDelegate uiDelegate) {
        super(context);
        this.uiDelegate = uiDelegate;
    }

    /**
     * Used by Jackson when reading the response. getContext() is null on the result, so it can
     * neither send a request nor write the cache.
     */
    public TwitterFeedsServiceRequest() {
        super(null);
    }

    @Override
    public String buildPostUrl() {
        String urlString;
        try {
            Resources res = getContext().getResources();
            // Plain concatenation with no query parameters; the feed request carries no member or
            // company id.
            urlString = res.getString(R.string.towparners_webservice_url) + res.getString(R.string.twitter_feeds_url);
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
            // An empty URL is returned when the resources cannot be read.
            urlString = "";
        }
        return urlString;
    }

    @Override
    public void onDataDidChange(final ServiceResponse serviceResponse) {
        if (!isActivityDelegateLive(uiDelegate)) {
            String errorMessage = getContext().getResources().getString
                    (R.string.log_ui_delegate_is_null);
            LogUtility.printErrorMessage(CLASSTAG + errorMessage);
            return;
        }

        // A service-layer error message is passed on as it is, and the body is ignored.
        if (!Utility.isEmpty(serviceResponse.getErrorMsg())) {
            uiDelegate.onWebRequestFailure(this, serviceResponse.getErrorMsg(), CLASSTAG);
            return;
        }

        // A null or empty message means the parse succeeded, and only then is the cache touched.
        String errorMessage = parseResponse(serviceResponse.getResponseString());
        if (Utility.isEmpty(errorMessage)) {
            // Both tables are written on one thread, so the delegate hears of success once.
            insertTweetsLocalDB(new Handler(getContext().getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Checked again on the UI thread because the delegate may have stopped being
                    // live during the database work.
                    if (!isActivityDelegateLive(uiDelegate)) {
                        String errorMessage = getContext().getResources().getString
                                (R.string.log_ui_delegate_is_null);
                        LogUtility.printErrorMessage(CLASSTAG + errorMessage);
                        return false;
                    }
                    uiDelegate.onWebRequestSuccess(TwitterFeedsServiceRequest.this, CLASSTAG);
                    return false;
                }
            }));
        } else {
            // On a parse failure the cache is skipped entirely, so the previously stored tweets
            // stay in place.
            uiDelegate.onWebRequestFailure(this, errorMessage, CLASSTAG);
        }
    }

    @Override
    public String parseResponse(String responseString) {
        String errorMessage = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown keys at every level are ignored. Each tweet keeps only id, text, created_at
            // and user.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TwitterFeedsServiceRequest twitterFeedsServiceRequest =
                    objectMapper.readValue(responseString, TwitterFeedsServiceRequest.class);

            // Only these two fields move onto this instance; the parsed copy with its null context
            // is then dropped.
            data = twitterFeedsServiceRequest.getData();
            s_status = twitterFeedsServiceRequest.getS_status();
        } catch (Exception exception) {
            errorMessage = exception.getMessage();
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return errorMessage;
    }

    @Override
    public String requestMethod() {
        return getContext().getString(R.string.http_method_get);
    }

    @Override
    public String requestBody() {
        return null;
    }

    public String getS_status() {
        return s_status;
    }

    public void setS_status(String s_status) {
        this.s_status = s_status;
    }

    public List<TweetDetail> getData() {
        return data;
    }

    public void setData(List<TweetDetail> data) {
        this.data = data;
    }

    /**
     * One tweet of the feed. The JsonProperty names on the setters map text, created_at and user
     * onto the fields, while id binds under its own name.
     */
    public static class TweetDetail {
        private long id;
        private String tweetText;
        private String createdAt;
        private TweetUser tweetUser;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTweetText() {
            return tweetText;
        }

        @JsonProperty("text")
        public void setTweetText(String tweetText) {
            this.tweetText = tweetText;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        @JsonProperty("created_at")
        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public TweetUser getTweetUser() {
            return tweetUser;
        }

        @JsonProperty("user")
        public void setTweetUser(TweetUser tweetUser) {
            this.tweetUser = tweetUser;
        }

        /**
         * All rows from one feed receive the same lastUpdatedAt value, so they carry one shared
         * timestamp.
         */
        private ContentValues getContentValue(long lastUpdatedAt) {
            ContentValues values = new ContentValues();
            values.put("tweet_id", getId());
            values.put("tweetText", getTweetText());
            values.put("created_at", getCreatedAt());
            values.put("last_updated_at", lastUpdatedAt);
            return values;
        }
    }

    /**
     * The author of a tweet. Its row is keyed by the tweet's id, so a user who wrote several
     * tweets is stored once per tweet.
     */
    public static class TweetUser {
        private long id;
        private String name;
        private String screenName;
        private String location;
        private String createdAt;
        private String profileImageUrl;
        private String profileImageUrlHttps;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getScreenName() {
            return screenName;
        }

        @JsonProperty("screen_name")
        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        @JsonProperty("created_at")
        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getProfileImageUrl() {
            return profileImageUrl;
        }

        @JsonProperty("profile_image_url")
        public void setProfileImageUrl(String profileImageUrl) {
            this.profileImageUrl = profileImageUrl;
        }

        public String getProfileImageUrlHttps() {
            return profileImageUrlHttps;
        }

        @JsonProperty("profile_image_url_https")
        public void setProfileImageUrlHttps(String profileImageUrlHttps) {
            this.profileImageUrlHttps = profileImageUrlHttps;
        }

        /**
         * tweetId ties the user row to its tweet, and getTweetUserFromLocalDB looks the row up by
         * that column.
         */
        private ContentValues getContentValue(long tweetId, long lastUpdatedAt) {
            ContentValues values = new ContentValues();
            values.put("tweet_id", tweetId);
            values.put("tweet_user_id", getId());
            values.put("name", getName());
            values.put("screen_name", getScreenName());
            values.put("location", getLocation());
            values.put("created_at", getCreatedAt());
            values.put("profile_image_url", getProfileImageUrl());
            values.put("profile_image_url_https", getProfileImageUrlHttps());
            values.put("last_updated_at", lastUpdatedAt);
            return values;
        }
    }

    // Replaces the stored tweets and their users on a background thread, then notifies the handler
    private void insertTweetsLocalDB(final Handler handler) {
        Runnable updateLocalDbRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Deleting first means the cache holds only this feed. If insertData throws
                    // partway through, only the rows written before the exception remain.
                    TweetDetailsTable.deleteAllRecords(getContext());
                    insertData();
                } catch (Exception exception) {
                    LogUtility.printErrorMessage(TwitterFeedsServiceRequest.CLASSTAG, exception);
                } finally {
                    // Sent from finally so the handler runs, and the delegate hears of success
                    // whether or not the write worked.
                    handler.sendEmptyMessage(0);
                }
            }
        };

        Thread updateLocalDBThread = new Thread(updateLocalDbRunnable);
        updateLocalDBThread.start();
    }

    private void insertData() {
        ContentResolver contentResolver = getContext().getContentResolver();
        // BackgroundSyncService judges staleness by last_updated_at, in ms.
        long lastUpdatedAt = System.currentTimeMillis();
        // A null data list throws here; insertTweetsLocalDB catches and logs it, and the delegate
        // is still told of success. Example: a body {"s_status":"ok"} with no data key parses
        // without error and reaches this loop with data null.
        for (TweetDetail tweetDetail : data) {
            contentResolver.insert(AppContentProvider.AppContentProviderContract.TweetDetailsDBModel.CONTENT_URI,
                    tweetDetail.getContentValue(lastUpdatedAt));
            // A tweet without a user gets no user row, and reading it back then yields a null
            // user.
            if (tweetDetail.getTweetUser() != null) {
                contentResolver.insert(AppContentProvider.AppContentProviderContract.TweetUserDBModel.CONTENT_URI,
                        tweetDetail.getTweetUser().getContentValue(tweetDetail.getId(), lastUpdatedAt));
            }
        }
    }

    /**
     * Cached tweets in stored order, each with its user, or null when none are stored.
     */
    public static List<TweetDetail> getTweetsFromLocalDB(Context context, String where, String[] selectionArgs) {
        // Stays null unless at least one row matches, so callers get null rather than an empty
        // list.
        List<TweetDetail> tweetDetails = null;
        try {
            // where and selectionArgs go straight to the provider, and passing null for both
            // returns every cached tweet. No sort order is given.
            Cursor cursor = context.getContentResolver().query(
                    AppContentProvider.AppContentProviderContract.TweetDetailsDBModel.CONTENT_URI,
                    null,
                    where,
                    selectionArgs,
                    null
            );
            if (cursor != null && cursor.moveToNext()) {
                tweetDetails = new ArrayList<>();
                do {
                    ContentValues contentValues = new ContentValues();
                    // Copies the current row into ContentValues so that columns can be read by
                    // name.
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    TweetDetail tweetDetail = new TweetDetail();
                    tweetDetail.setId(contentValues.getAsLong("tweet_id"));
                    tweetDetail.setTweetText(contentValues.getAsString("tweetText"));
                    tweetDetail.setCreatedAt(contentValues.getAsString("created_at"));
                    // One extra query per tweet, so reading 20 cached tweets costs 21 queries.
                    tweetDetail.setTweetUser(getTweetUserFromLocalDB(context, tweetDetail.getId()));
                    tweetDetails.add(tweetDetail);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception exception) {
            LogUtility.printErrorMessage(CLASSTAG, exception);
        }
        return tweetDetails;
    }

    /**
     * Returns the first user row for the tweet id, or null when there is none.
     */
    private static TweetUser getTweetUserFromLocalDB(Context context, long tweetId) {
        TweetUser tweetUser = null;
        // No catch here, so a failing query throws to getTweetsFromLocalDB, whose catch logs it.
        Cursor cursor = context.getContentResolver().query(
                AppContentProvider.AppContentProviderContract.TweetUserDBModel.CONTENT_URI,
                null,
                "tweet_id = ?",
                new String[]{String.valueOf(tweetId)},
                null
        );
        if (cursor != null && cursor.moveToNext()) {
            ContentValues contentValues = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
            tweetUser = new TweetUser();
            tweetUser.setId(contentValues.getAsLong("tweet_user_id"));
            tweetUser.setName(contentValues.getAsString("name"));
            tweetUser.setScreenName(contentValues.getAsString("screen_name"));
            tweetUser.setLocation(contentValues.getAsString("location"));
            tweetUser.setCreatedAt(contentValues.getAsString("created_at"));
            tweetUser.setProfileImageUrl(contentValues.getAsString("profile_image_url"));
            tweetUser.setProfileImageUrlHttps(contentValues.getAsString("profile_image_url_https"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return tweetUser;
    }
}
