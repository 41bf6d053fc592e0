package com.norleren.artexam.model;

/**
 * A row of the arts exam list: kind 1 is a category header carrying label, kind 0 an item.
 */
public class ArticleSlot {
    public int kind;
    public String label;
    public PagedResult.ResultItem item;

    public ArticleSlot(int kind, String label, PagedResult.ResultItem item) {
        this.kind = kind;
        this.label = label;
        this.item = item;
    }
}
