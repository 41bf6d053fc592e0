/*
 * Serializable record of one lesson: ids for teacher, user, class and order, publish and update
 * times as longs, a video address, a duration and a summary text, all set through plain setters.
 */
package com.norleren.artexam.model;

import java.io.Serializable;

/**
 * A recorded lesson (RecordParse).
 */
public class Lesson implements Serializable {
    /**
     * Every field is a String, long or double, so default Java serialization can write the whole
     * object; with no serialVersionUID declared, adding or removing a field changes the computed
     * id and previously serialized copies no longer read back.
     */
    private String teacherId;
    private long publishTime;
    private String userId;
    private long updateTime;
    private String videoUrl;
    private String classNo;
    private String orderId;
    private double duration;
    private String summary;

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
