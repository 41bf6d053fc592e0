package com.norleren.artexam.model;

import java.util.List;

/**
 * A university's article (EnrollmentParser).
 */
public class UniversityArticle {
    private String id;
    private String title;
    private String universityTitle;
    private long showTime;
    private String url;
    private List<Integer> cateTags;
    private List<String> cateTagNames;
    private int year;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniversityTitle(String universityTitle) {
        this.universityTitle = universityTitle;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCateTags(List<Integer> cateTags) {
        this.cateTags = cateTags;
    }

    public List<String> getCateTagNames() {
        return cateTagNames;
    }

    public void setCateTagNames(List<String> cateTagNames) {
        this.cateTagNames = cateTagNames;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
