package com.norleren.artexam.model;

import java.io.Serializable;
import java.util.List;

/**
 * An arts exam category with its items (CategoryParse).
 */
public class PagedResult {
    private int pageNumber;
    private int pageSize;
    private String keyword;
    private List<PagedResult.ResultItem> items;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItems(List<PagedResult.ResultItem> items) {
        this.items = items;
    }

    /**
     * An item of a category: imageUrl is set as name, title as type, and the second title as
     * summary.
     */
    public static class ResultItem implements Serializable {
        private String code;
        private String imageUrl;
        private String title;
        private int count;
        private int rank;
        private String label;
        private int score;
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

        public void setType(String title) {
            this.title = title;
        }

        public String getType() {
            return title;
        }

        public String getTitle() {
            return title;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setScore(int score) {
            this.score = score;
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

        public String getSecondTitle() {
            return summary;
        }
    }
}
