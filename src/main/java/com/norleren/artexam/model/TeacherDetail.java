/*
 * Mutable full profile of one teacher: ids, view and order counters, display data, several
 * free-text description blocks, photos, a list of ProfileDetail experiences, Catalog classes,
 * teaching range settings and VideoInfo videos. Several getters are second names over one field,
 * so a single setter feeds two readers, and some fields can only be read through the alias. List
 * fields keep the references passed in and stay null until set.
 */
package com.norleren.artexam.model;

import java.util.List;

/**
 * A teacher's full profile (TeacherDetailParser). The teacher id is the id, the teacher name the
 * real name, the school the graduated school, the description the summary, the teach years the
 * teach age, the range the class range and the ext no the introduction.
 */
public class TeacherDetail {
    /**
     * id and userId are separate fields: getId and getTeacherId read id, getUserId reads userId.
     * In RecomTeacher getId returns the user id, so the two classes' getId results are not
     * interchangeable.
     */
    private String id;
    private String userId;
    /**
     * Counters stored as int with no checks; they read 0 until their setters run.
     */
    private int viewTotal;
    private int viewToday;
    private int orderCount;
    private int totalMoney;
    private String headImg;
    private String realName;
    /**
     * Readers call either getGraduated or getSchool; setGraduated is the single writer for both.
     */
    private String graduated;
    private String profession;
    private boolean listening;
    /**
     * Read only through getDescription; setSummary("x") makes getDescription() return "x".
     */
    private String summary;
    private String detail;
    private String teachAddress;
    /**
     * Written by setTeachAge and read by getTeachYears; both names address this one int.
     */
    private int teachAge;
    private int status;
    private String reason;
    private String learnDesc;
    private String showDesc;
    private String caseDesc;
    private String featureDesc;
    /**
     * Read back only through getExtNo, so setIntroduction is the way to fill what getExtNo
     * returns.
     */
    private String introduction;
    /**
     * Null until setPhotos runs; like the other lists here, the getter returns the stored list
     * itself, so edits through it change this profile.
     */
    private List<String> photos;
    private List<ProfileDetail> experiences;
    /**
     * Unlike FavoriteInfo, which starts with an empty class list and appends, this list is
     * replaced wholesale by setClasses and is null before that.
     */
    private List<Catalog> classes;
    /**
     * Has two readers, getClassRange and getRange, and one writer, setClassRange.
     */
    private String classRange;
    private List<String> rangeLists;
    /**
     * A String, not a boolean; the class stores whatever text it is given.
     */
    private String rangeIsAll;
    private String rangeCity;
    /**
     * Stored by reference; getVideos returns it unchanged and returns null until setVideos runs.
     */
    private List<VideoInfo> videos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacherId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getViewTotal() {
        return viewTotal;
    }

    public void setViewTotal(int viewTotal) {
        this.viewTotal = viewTotal;
    }

    public int getViewToday() {
        return viewToday;
    }

    public void setViewToday(int viewToday) {
        this.viewToday = viewToday;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getTeacherName() {
        return realName;
    }

    public String getGraduated() {
        return graduated;
    }

    public void setGraduated(String graduated) {
        this.graduated = graduated;
    }

    public String getSchool() {
        return graduated;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return summary;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTeachAddress() {
        return teachAddress;
    }

    public void setTeachAddress(String teachAddress) {
        this.teachAddress = teachAddress;
    }

    public void setTeachAge(int teachAge) {
        this.teachAge = teachAge;
    }

    public int getTeachYears() {
        return teachAge;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLearnDesc() {
        return learnDesc;
    }

    public void setLearnDesc(String learnDesc) {
        this.learnDesc = learnDesc;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public String getCaseDesc() {
        return caseDesc;
    }

    public void setCaseDesc(String caseDesc) {
        this.caseDesc = caseDesc;
    }

    public String getFeatureDesc() {
        return featureDesc;
    }

    public void setFeatureDesc(String featureDesc) {
        this.featureDesc = featureDesc;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getExtNo() {
        return introduction;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<ProfileDetail> getExperiences() {
        return experiences;
    }

    public void setExperiences(List<ProfileDetail> experiences) {
        this.experiences = experiences;
    }

    public List<Catalog> getClasses() {
        return classes;
    }

    public void setClasses(List<Catalog> classes) {
        this.classes = classes;
    }

    public String getClassRange() {
        return classRange;
    }

    public void setClassRange(String classRange) {
        this.classRange = classRange;
    }

    public String getRange() {
        return classRange;
    }

    public void setRangeLists(List<String> rangeLists) {
        this.rangeLists = rangeLists;
    }

    public void setRangeIsAll(String rangeIsAll) {
        this.rangeIsAll = rangeIsAll;
    }

    public void setRangeCity(String rangeCity) {
        this.rangeCity = rangeCity;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
    }
}
