package com.elrenex.model;

/**
 * One row of the flat fuel surcharge list: a header (type 0) or a child (type 1) that keeps a link
 * to its header.
 */
public class FuelSurchargeItem {

    private String name;
    private int type;
    private FuelSurchargeItem headerObject;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHeaderObject(FuelSurchargeItem headerObject) {
        this.headerObject = headerObject;
    }

    public boolean isHeaderType() {
        return type == 0;
    }
}
