/*
 * Holds one article's fields for display. Only title and link have getters; id, createTime and
 * items are set but have no getter here, so nothing outside this class can read them back.
 */
package com.norleren.artexam.model;

import java.util.List;

/**
 * A news article: title, link, id, creation time and tag words (ArticleParse).
 */
public class Article {
    private String title;
    private String link;
    private String id;
    private long createTime;
    private List<String> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
