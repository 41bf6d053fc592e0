/*
 * Mutable row for one teacher in a list: user id, picture, user and real names, school, a
 * listening flag, profession, summary, teaching age, starting price, distance and a class text.
 * All values come through setters with no checks or derived values.
 */
package com.norleren.artexam.model;

/**
 * A teacher row (RecommendParse, TeacherListParse). The id is the user id.
 */
public class RecomTeacher {
    private String userId;
    private String headImg;
    private String userName;
    private String realName;
    private String graduated;
    /**
     * False until setListening runs; isListening reports it unchanged.
     */
    private boolean listening;
    private String profession;
    private String summary;
    /**
     * The two classes spell this differently, teachAge here versus FavoriteInfo's teachAges, so
     * code moving values between them must use each class's own accessor.
     */
    private int teachAge;
    private int startPrice;
    /**
     * A double that reads 0.0 when unset, so an unset distance looks like zero.
     */
    private double distance;
    private String teachClass;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns userId, the same value as getUserId; there is no separate id field, so setUserId
     * changes both.
     */
    public String getId() {
        return userId;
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

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getTeachAge() {
        return teachAge;
    }

    public void setTeachAge(int teachAge) {
        this.teachAge = teachAge;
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

    public String getTeachClass() {
        return teachClass;
    }

    public void setTeachClass(String teachClass) {
        this.teachClass = teachClass;
    }
}
