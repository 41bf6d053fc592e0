package com.norleren.artexam.model;

import java.io.Serializable;
import java.util.List;

/**
 * A named list of strings: key is the name, tags the entries, items the extra tags.
 */
public class StringListBundle implements Serializable {
    private String key;
    private List<String> tags;
    private List<String> items;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
