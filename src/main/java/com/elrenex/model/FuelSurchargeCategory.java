package com.elrenex.model;

/**
 * One duty category of the rate calculator's charge line: its title, its rate and the miles a new
 * line starts with. The spinner shows toString(), and two categories are the same when their
 * titles are.
 */
public class FuelSurchargeCategory {

    private String title;
    private double surcharge;
    private int mile;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(double surcharge) {
        this.surcharge = surcharge;
    }

    public int getMile() {
        return mile;
    }

    public void setMile(int mile) {
        this.mile = mile;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FuelSurchargeCategory)) {
            return false;
        }
        String other = ((FuelSurchargeCategory) o).title;
        return title == null ? other == null : title.equals(other);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }
}
