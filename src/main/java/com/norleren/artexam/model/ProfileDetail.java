/*
 * Mutable record with title, subtitle, description, summary, a code and a growing tag list; text
 * fields are replaced by setters while tags only accumulate through addTag.
 */
package com.norleren.artexam.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A teacher's study experience: school, grade, profession, start year and teachers.
 */
public class ProfileDetail {
    private String title;
    private String subtitle;
    private String description;
    private String summary;
    private String code;
    /**
     * Starts as an empty ArrayList so addTag works at once; tags keep insertion order and
     * duplicates are not filtered.
     */
    private List<String> tags = new ArrayList<String>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }
}
