package com.norleren.artexam.model;

/**
 * An article to show and share (ShowParse), with its share payload.
 */
public class EntryWrapper {
    private long timestamp;
    private String title;
    private EntryWrapper.Payload payload;
    private String url;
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

    public void setUrl(String url) {
        this.url = url;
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
        private String label;
        private String data;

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

        public void setLabel(String label) {
            this.label = label;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
