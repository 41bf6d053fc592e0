package com.norleren.artexam.model;

import java.util.List;

/**
 * A class a teacher offers: code is its id, title its name, description its subject name, and
 * tags its prices. The class id, class name and subject name accessors read those same values.
 */
public class Catalog {
    private String code;
    private String title;
    private String description;
    private List<Tag> tags;
    private List<Integer> subjectIds;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getClassId() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassName() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubjectName() {
        return description;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setSubjectIds(List<Integer> subjectIds) {
        this.subjectIds = subjectIds;
    }
}
