/*
 * Carries an article together with its share content. The outer object keeps a timestamp, title,
 * id and an extra string, and Payload holds the share text and image fields. Only payload and
 * extra can be read from outside; timestamp, title and id have setters only.
 */
package com.norleren.artexam.model;

/**
 * An article to show and share (ShowParse), with its share payload.
 */
public class EntryWrapper {
    private long timestamp;
    private String title;
    /**
     * Null until setPayload runs, so getPayload can return null.
     */
    private EntryWrapper.Payload payload;
    private String id;
    private String extra;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EntryWrapper.Payload getPayload() {
        return payload;
    }

    public void setPayload(EntryWrapper.Payload payload) {
        this.payload = payload;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Share content: body is the title, kind the image url.
     */
    public static class Payload {
        private String kind;
        private String body;
        private String summary;
        private String summaryTplId;

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        /**
         * summary and summaryTplId have setters only.
         */
        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setSummaryTplId(String summaryTplId) {
            this.summaryTplId = summaryTplId;
        }
    }
}
