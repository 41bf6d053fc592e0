package com.norleren.artexam.model;

import java.io.Serializable;

/**
 * A recorded lesson (RecordParse).
 */
public class Lesson implements Serializable {
    private String teacherName;
    private long publishTime;
    private String id;
    private long updateTime;
    private String videoUrl;
    private String cover;
    private String title;
    private double duration;
    private String summary;

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
