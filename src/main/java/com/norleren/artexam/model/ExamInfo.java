/*
 * Mutable holder for one listed entry, filled field by field through setters, with two nested
 * static value classes: ProgressState for a per-year record and Coordinate for a latitude and
 * longitude pair. An ExamInfo keeps the very list and Coordinate objects it is given, not copies,
 * so anything that later changes them changes what this entry holds. No field has an initializer,
 * so references stay null and numbers zero until their setters run.
 */
package com.norleren.artexam.model;

import java.util.List;

/**
 * A university row of the university list (SchoolParse).
 */
public class ExamInfo {
    private String name;
    private String code;
    private String date;
    private String city;
    private String location;
    /**
     * Null until setProgressStates runs; the getter hands back this same list, so a caller that
     * edits it edits this entry.
     */
    private List<ExamInfo.ProgressState> progressStates;
    private List<String> tags;
    private String summary;
    private ExamInfo.Coordinate coordinate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<ExamInfo.ProgressState> getProgressStates() {
        return progressStates;
    }

    public void setProgressStates(List<ExamInfo.ProgressState> progressStates) {
        this.progressStates = progressStates;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCoordinate(ExamInfo.Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * A map position.
     */
    public static class Coordinate {
        /**
         * Both default to 0.0, so an unset Coordinate can't be told apart from one placed at
         * latitude 0, longitude 0.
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

    /**
     * One year's article state.
     */
    public static class ProgressState {
        private boolean hasScoreArticle;
        private int year;
        /**
         * False until setPassed runs; isPassed reads only this flag, independent of year and
         * hasScoreArticle.
         */
        private boolean passed;

        public void setHasScoreArticle(boolean hasScoreArticle) {
            this.hasScoreArticle = hasScoreArticle;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public boolean isPassed() {
            return passed;
        }

        public void setPassed(boolean passed) {
            this.passed = passed;
        }
    }
}
