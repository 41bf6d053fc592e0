/*
 * Mutable record of one comment tying an expert id to a teacher id, holding the comment text, a
 * numeric status, a creation time and the expert's display name, picture and description. Every
 * value arrives through a plain setter; nothing is checked or derived.
 */
package com.norleren.artexam.model;

/**
 * An expert's comment on a teacher (CommentParse).
 */
public class ExpertComment {
    private String id;
    private String expertId;
    private String teacherId;
    private String words;
    private int status;
    /**
     * Stored as given; the class applies no unit or time zone, so readers of getCtime must know
     * what the source supplied.
     */
    private long ctime;
    private String expertRealName;
    private String expertHeadImg;
    private String expertDesc;

    public void setId(String id) {
        this.id = id;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getExpertRealName() {
        return expertRealName;
    }

    public void setExpertRealName(String expertRealName) {
        this.expertRealName = expertRealName;
    }

    public String getExpertHeadImg() {
        return expertHeadImg;
    }

    public void setExpertHeadImg(String expertHeadImg) {
        this.expertHeadImg = expertHeadImg;
    }

    public String getExpertDesc() {
        return expertDesc;
    }

    public void setExpertDesc(String expertDesc) {
        this.expertDesc = expertDesc;
    }
}
