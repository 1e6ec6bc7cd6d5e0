/*
 * Holds one member's record and loads it from the local content-provider member table.
 * getMemberInfoFromLocalDb queries that table and copies only the first row into a new instance,
 * column by column; every other method is a plain accessor. The read returns something only if a
 * row already exists in the table.
 */
package com.elrenex.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.utils.LogUtility;

public class MemberInfo {

    private static final String CLASSTAG = MemberInfo.class.getSimpleName();
    /**
     * -1 marks an instance whose id was never set from a database row.
     */
    private int id = -1;

    private String name;
    private String number;
    private String classification;
    private String program;
    private String member_status;
    private String expired_at;
    private String joined_at;
    private String updated_profile_at;
    private String email;
    private String master_company_id;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getMember_status() {
        return member_status;
    }

    public void setMember_status(String member_status) {
        this.member_status = member_status;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    /**
     * Returns just the name, which may be null when it was never set.
     */
    @Override
    public String toString() {
        return name;
    }

    public String getJoined_at() {
        return joined_at;
    }

    public void setJoined_at(String joined_at) {
        this.joined_at = joined_at;
    }

    public String getUpdated_profile_at() {
        return updated_profile_at;
    }

    public void setUpdated_profile_at(String updated_profile_at) {
        this.updated_profile_at = updated_profile_at;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMaster_company_id() {
        return master_company_id;
    }

    public void setMaster_company_id(String master_company_id) {
        this.master_company_id = master_company_id;
    }

    /**
     * Returns null when the cursor is null, the table has no rows or the query itself throws. If
     * reading a column throws, the partly filled instance is returned.
     */
    public static MemberInfo getMemberInfoFromLocalDb(Context context) {
        Cursor cursor = null;
        MemberInfo memberInfo = null;
        try {
            // Goes through the application context's resolver, so the caller's context is needed
            // only to reach the application.
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            cursor = contentResolver.query(AppContentProvider.AppContentProviderContract.MemberInfoDbModel.CONTENT_URI, null, null, null, null);
            // A single moveToNext selects the first row, and any further rows are ignored.
            if (cursor == null || !cursor.moveToNext()) {
                return memberInfo;
            }
            memberInfo = new MemberInfo();
            // A missing column makes getColumnIndexOrThrow throw, which lands in the catch and
            // leaves the remaining fields unset.
            memberInfo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            memberInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            memberInfo.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("number")));
            memberInfo.setClassification(cursor.getString(cursor.getColumnIndexOrThrow("classification")));
            memberInfo.setProgram(cursor.getString(cursor.getColumnIndexOrThrow("program")));
            memberInfo.setMember_status(cursor.getString(cursor.getColumnIndexOrThrow("member_status")));
            memberInfo.setExpired_at(cursor.getString(cursor.getColumnIndexOrThrow("expired_at")));
            memberInfo.setUpdated_profile_at(cursor.getString(cursor.getColumnIndexOrThrow("updated_profile_at")));
            memberInfo.setJoined_at(cursor.getString(cursor.getColumnIndexOrThrow("joined_at")));
            memberInfo.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
            memberInfo.setMaster_company_id(cursor.getString(cursor.getColumnIndexOrThrow("master_company_id")));
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        } finally {
            // Runs on every path, including the early return for an empty table.
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberInfo;
    }
}
