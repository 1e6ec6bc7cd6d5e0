/*
 * Plain holder for one location entry: an integer id, its display text and a selection flag that
 * callers toggle with setSelected; there is no logic beyond field access.
 */
package com.elrenex.model;

public class DataLocationItems {
    private int location_ids;
    private String locations;

    private boolean isSelected;

    public int getLocation_ids() {
        return location_ids;
    }

    public void setLocation_ids(int location_ids) {
        this.location_ids = location_ids;
    }

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
