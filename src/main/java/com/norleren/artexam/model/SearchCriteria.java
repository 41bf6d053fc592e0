/*
 * Mutable record of six string fields, type, year, id, user id, level and title, each set
 * independently with no parsing.
 */
package com.norleren.artexam.model;

/**
 * A class package / coupon (CouponParse).
 */
public class SearchCriteria {
    private String type;
    /**
     * Kept as a String, so comparisons and sorting on the year are textual unless a caller
     * converts it first.
     */
    private String year;
    private String id;
    private String userId;
    private String level;
    private String title;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
