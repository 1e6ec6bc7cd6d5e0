package com.elrenex.model;

/**
 * One important phone number entry, bound by Jackson from the keys id, name, number and
 * description.
 */
public class ImportantNumbersDetail {
    private int id;
    private String name;
    private String number;
    private String description;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
