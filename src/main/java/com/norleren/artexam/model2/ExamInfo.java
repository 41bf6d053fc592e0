/*
 * Holds a titled list of comments together with a total count; the fields are public and also have
 * getters and setters.
 */
package com.norleren.artexam.model2;

import com.norleren.artexam.model.Comments;

import java.util.List;

public class ExamInfo {
    /**
     * Defaults to empty rather than null until it is set.
     */
    public String title = "";
    public List<Comments> items;

    /**
     * Set independently, so it need not equal items.size().
     */
    public int total;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Comments> getItems() {
        return items;
    }

    public void setItems(List<Comments> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
