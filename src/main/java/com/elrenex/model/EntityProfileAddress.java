/*
 * A plain data holder filled through its setters, with only id readable back, and turned into one
 * ProfileAddressTable row by getContentValues. Each field goes to its own column, and a local
 * last_updated_at time is added to every row.
 */
package com.elrenex.model;

import android.content.ContentValues;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One address of an entity, as listed by the addresses web service and stored in
 * ProfileAddressTable. The county is kept in that table's "country" column.
 */
public class EntityProfileAddress {
    /**
     * The row key, and the one field with a getter.
     */
    private int id;
    private int entity_id;
    private String street;
    private String state;
    private String city;
    private String county;
    private String zip;
    private int external_id;
    private String is_searchable;
    /**
     * Coordinates and accuracy are kept as text and written to the table as given, without
     * parsing.
     */
    private String latitude;
    private String longitude;
    private String accuracy;
    private String type;
    private String created_at;
    private String deleted_at;
    /**
     * Server timestamps are stored as the strings received; last_updated_at below is the only
     * local time.
     */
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

    public void setStreet(String street) {
        this.street = street;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setExternal_id(int external_id) {
        this.external_id = external_id;
    }

    public void setIs_searchable(String is_searchable) {
        this.is_searchable = is_searchable;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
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
     * The row for ProfileAddressTable, stamped with the time of writing for the sync staleness
     * check.
     */
    @JsonIgnore
    public ContentValues getContentValues() {
        // @JsonIgnore keeps Jackson from treating this getter as a contentValues property of the
        // JSON.
        ContentValues values = new ContentValues();
        // Int fields never set go in as 0, while String fields never set go in as null.
        values.put("id", id);
        values.put("entity_id", entity_id);
        values.put("street", street);
        values.put("state", state);
        values.put("city", city);
        values.put("country", county);
        values.put("zip", zip);
        values.put("external_id", external_id);
        values.put("is_searchable", is_searchable);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("accuracy", accuracy);
        values.put("type", type);
        values.put("created_at", created_at);
        values.put("deleted_at", deleted_at);
        values.put("updated_at", updated_at);
        // Milliseconds since the epoch at the moment of the call, not a field of the object, so
        // two calls give two different stamps.
        values.put("last_updated_at", System.currentTimeMillis());
        return values;
    }
}
