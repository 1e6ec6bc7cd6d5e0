/*
 * Plain data holder for one historical fuel-surcharge record: an integer id, a recorded-at value,
 * a price per gallon and three per-mile rates, all kept exactly as set.
 */
package com.elrenex.model;

public class FuelSurchargesHistoricalData {
    private int id;
    /**
     * The recorded time is stored as an unparsed string; no date handling happens here.
     */
    private String recorded_at;
    /**
     * The price and the three rates are strings, so any numeric parsing or formatting is left to
     * whoever reads them.
     */
    private String price_per_gallon;
    private String ld_per_mile_rate;
    private String md_per_mile_rate;
    private String hd_per_mile_rate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecorded_at() {
        return recorded_at;
    }

    public void setRecorded_at(String recorded_at) {
        this.recorded_at = recorded_at;
    }

    public String getPrice_per_gallon() {
        return price_per_gallon;
    }

    public void setPrice_per_gallon(String price_per_gallon) {
        this.price_per_gallon = price_per_gallon;
    }

    public String getLd_per_mile_rate() {
        return ld_per_mile_rate;
    }

    public void setLd_per_mile_rate(String ld_per_mile_rate) {
        this.ld_per_mile_rate = ld_per_mile_rate;
    }

    public String getMd_per_mile_rate() {
        return md_per_mile_rate;
    }

    public void setMd_per_mile_rate(String md_per_mile_rate) {
        this.md_per_mile_rate = md_per_mile_rate;
    }

    public String getHd_per_mile_rate() {
        return hd_per_mile_rate;
    }

    public void setHd_per_mile_rate(String hd_per_mile_rate) {
        this.hd_per_mile_rate = hd_per_mile_rate;
    }
}
