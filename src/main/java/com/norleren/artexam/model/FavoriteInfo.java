/*
 * Mutable card for one teacher: identity and display strings, a teaching-age count, a starting
 * price, a distance and a growing list of Catalog classes. Scalar fields are set one by one; the
 * class list can only be extended through addClass, since no setter replaces it.
 */
package com.norleren.artexam.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A teacher card (TeacherParse).
 */
public class FavoriteInfo {
    private String userId;
    private String teachTopic;
    private String headImg;
    private String userName;
    private String realName;
    private String graduated;
    private String profession;
    private String summary;
    /**
     * Zero when never set; getTeachAges returns it unchanged.
     */
    private int teachAges;
    private int startPrice;
    /**
     * A double with no unit conversion here; it reads 0.0 both when unset and when the source
     * reports zero.
     */
    private double distance;
    /**
     * Initialised to an empty ArrayList so addClass works on a fresh object with no setup step;
     * entries are never removed and duplicates are kept.
     */
    private List<Catalog> classes = new ArrayList<Catalog>();

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTeachTopic() {
        return teachTopic;
    }

    public void setTeachTopic(String teachTopic) {
        this.teachTopic = teachTopic;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGraduated() {
        return graduated;
    }

    public void setGraduated(String graduated) {
        this.graduated = graduated;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getTeachAges() {
        return teachAges;
    }

    public void setTeachAges(int teachAges) {
        this.teachAges = teachAges;
    }

    public int getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(int startPrice) {
        this.startPrice = startPrice;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Appends at the end, so classes keep the order in which they were added.
     */
    public void addClass(Catalog catalog) {
        classes.add(catalog);
    }
}
