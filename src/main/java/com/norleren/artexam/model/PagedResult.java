/*
 * Mutable category holding an order number, id, name and a list of ResultItem entries, each item
 * carrying code, image, title, order, status, label, category id, region and summary. Only
 * ResultItem is Serializable; as a static nested class it has no hidden reference to an enclosing
 * PagedResult, so an item can be serialized on its own.
 */
package com.norleren.artexam.model;

import java.io.Serializable;
import java.util.List;

/**
 * An arts exam category with its items (CategoryParse).
 */
public class PagedResult {
    private int order;
    private int id;
    private String name;
    private List<PagedResult.ResultItem> items;

    public void setOrder(int order) {
        this.order = order;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<PagedResult.ResultItem> items) {
        this.items = items;
    }

    /**
     * An item of a category: title is set as type, and the second title as summary.
     */
    public static class ResultItem implements Serializable {
        private String code;
        private String imageUrl;
        private String title;
        private int order;
        private int status;
        private String label;
        private int cateId;
        private String region;
        private String summary;

        public void setCode(String code) {
            this.code = code;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * setType, getType and getTitle all share the title field: after setType("Oil"), both
         * getType() and getTitle() return "Oil", so the accessors can't drift apart.
         */
        public void setType(String title) {
            this.title = title;
        }

        public String getType() {
            return title;
        }

        public String getTitle() {
            return title;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setCateId(int cateId) {
            this.cateId = cateId;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        /**
         * Reads the field written by setSummary, so setSummary("x") makes getSecondTitle() return
         * "x"; there is no getSummary.
         */
        public String getSecondTitle() {
            return summary;
        }
    }
}
