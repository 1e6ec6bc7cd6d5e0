package com.elrenex.model;

/**
 * A selectable offered-service (skill) entry. isSelected holds selection state only and is set
 * independently of the id and name.
 */
public class DataOfferedServiceItems {
    private int skill_id;
    private String skill_name;

    private boolean isSelected;

    public int getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(int skill_id) {
        this.skill_id = skill_id;
    }

    public String getSkill_name() {
        return skill_name;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
