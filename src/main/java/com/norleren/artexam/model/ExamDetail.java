/*
 * Holds a university's detail: flat fields, a list of ExamSection entries each with two score
 * Spans, and a Position. Every class here implements Serializable, so the whole graph can be
 * written as one object, for example into an Intent extra. A nested type that dropped Serializable
 * would make that fail at runtime, and the list elements, such as StringListBundle, must be
 * serializable too. Many fields have setters only.
 */
package com.norleren.artexam.model;

import java.io.Serializable;
import java.util.List;

/**
 * A university's detail (SchoolParser).
 */
public class ExamDetail implements Serializable {
    /**
     * name, status, priority, order, tags and position can be set but have no getter here.
     */
    private String name;
    private String code;
    private String title;
    private int status;
    private String description;
    private int priority;
    private int order;
    private String imageUrl;
    private String subtitle;
    private String remark;
    private String summary;
    private List<String> tags;
    private String regionName;
    /**
     * The setter stores the caller's list itself and does not copy it.
     */
    private List<StringListBundle> modules;
    private ExamDetail.Position position;
    private List<ExamDetail.ExamSection> sections;
    private List<String> highlights;

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    /**
     * Returns the stored list itself, so a change the caller makes shows up in this object.
     */
    public List<StringListBundle> getModules() {
        return modules;
    }

    public void setModules(List<StringListBundle> modules) {
        this.modules = modules;
    }

    public void setPosition(ExamDetail.Position position) {
        this.position = position;
    }

    /**
     * Also the stored list, not a copy; null until setSections runs.
     */
    public List<ExamDetail.ExamSection> getSections() {
        return sections;
    }

    public void setSections(List<ExamDetail.ExamSection> sections) {
        this.sections = sections;
    }

    public List<String> getHighlights() {
        return highlights;
    }

    public void setHighlights(List<String> highlights) {
        this.highlights = highlights;
    }

    /**
     * One year of admission details.
     */
    public static class ExamSection implements Serializable {
        /**
         * index and weight are the only section fields with getters.
         */
        private int index;
        private String profession;
        private List<String> studentSources;
        private String title;
        private List<String> acceptSources;
        private String body;
        private List<String> examAddresses;
        private String footer;
        /**
         * Two separate Span objects, both null until set.
         */
        private ExamDetail.ExamSection.Span lastScoreRange;
        private ExamDetail.ExamSection.Span scoreRange;
        /**
         * The boolean flags stay false until their setters run.
         */
        private boolean hasFeatureStudents;
        private int weight;
        private boolean hasAdmissionsArticle;
        private boolean hasScoreArticle;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public void setStudentSources(List<String> studentSources) {
            this.studentSources = studentSources;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAcceptSources(List<String> acceptSources) {
            this.acceptSources = acceptSources;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setExamAddresses(List<String> examAddresses) {
            this.examAddresses = examAddresses;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public void setLastScoreRange(ExamDetail.ExamSection.Span lastScoreRange) {
            this.lastScoreRange = lastScoreRange;
        }

        public void setScoreRange(ExamDetail.ExamSection.Span scoreRange) {
            this.scoreRange = scoreRange;
        }

        public void setHasFeatureStudents(boolean hasFeatureStudents) {
            this.hasFeatureStudents = hasFeatureStudents;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setHasAdmissionsArticle(boolean hasAdmissionsArticle) {
            this.hasAdmissionsArticle = hasAdmissionsArticle;
        }

        public void setHasScoreArticle(boolean hasScoreArticle) {
            this.hasScoreArticle = hasScoreArticle;
        }

        /**
         * A score range from start to end.
         */
        public static class Span implements Serializable {
            /**
             * Neither value is checked; whatever is passed to the setters is kept.
             */
            private int start;
            private int end;

            public void setStart(int start) {
                this.start = start;
            }

            public void setEnd(int end) {
                this.end = end;
            }
        }
    }

    /**
     * A map position.
     */
    public static class Position implements Serializable {
        /**
         * Both coordinates start at 0.0 until their setters run.
         */
        private double latitude;
        private double longitude;

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
