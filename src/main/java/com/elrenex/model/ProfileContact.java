/*
 * Holds one contact, filled from JSON through its setters, and turns it into a content row.
 * getContentValues maps each field to a column of the same name and adds a last_updated_at stamp.
 * @JsonIgnore keeps Jackson from treating that method as a contentValues property.
 */
package com.elrenex.model;

import android.content.ContentValues;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One contact of an entity, as listed by the contacts web service and stored in
 * ProfileContactTable.
 */
public class ProfileContact {
    private int id;
    private int entity_id;
    private String name;
    private String phone;
    private String fax;
    private String email;
    private String website;
    private String type;
    private String created_at;
    private String deleted_at;
    private String updated_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEntity_id(int entity_id) {
        this.entity_id = entity_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * The row for ProfileContactTable, stamped with the time of writing for the sync staleness
     * check.
     */
    @JsonIgnore
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The id goes in as received, so the row keeps the web service's id for the contact.
        values.put("id", id);
        values.put("entity_id", entity_id);
        values.put("name", name);
        values.put("fax", fax);
        values.put("phone", phone);
        values.put("email", email);
        values.put("type", type);
        values.put("website", website);
        values.put("created_at", created_at);
        values.put("deleted_at", deleted_at);
        values.put("updated_at", updated_at);
        // Milliseconds since the epoch, taken at each call rather than at parse time. Two calls on
        // the same contact give different stamps.
        values.put("last_updated_at", System.currentTimeMillis());
        return values;
    }
}
