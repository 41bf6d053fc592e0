package com.norleren.artexam.model;

/**
 * A teacher's video: preview image and url.
 */
public class VideoInfo {
    private String title;
    private String id;
    private String preview;
    private String type;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
