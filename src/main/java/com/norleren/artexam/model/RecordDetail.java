/*
 * Serializable record with a title, subtitle, department, extra text, author, summary, cover
 * address, note, location and a keyword list; each value is stored as given through its setter.
 * Every getter returns the stored reference, so the keyword list handed out is the one inside this
 * object.
 */
package com.norleren.artexam.model;

import java.io.Serializable;
import java.util.List;

/**
 * A professor (TeacherDetailParse).
 */
public class RecordDetail implements Serializable {
    private String title;
    private String subtitle;
    private String department;
    private String extra;
    private String author;
    private String summary;
    private String coverUrl;
    private String note;
    private String location;
    /**
     * Stored by reference and null until set; serializing a RecordDetail also writes this list,
     * which requires the list implementation passed to setKeywords to be serializable.
     */
    private List<String> keywords;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
