package com.norleren.artexam.model;

import java.util.List;

/**
 * A student's rating of an order with its comment entries. CommentParse writes the fields directly.
 */
public class Comments {
    public int status;
    public String subjectName;
    public boolean closed;
    public String studentRealName;
    public String studentUserName;
    public String studentId;
    public String teacherUserName;
    public String teacherHeadImg;
    public String className;
    public String orderId;
    public long ctime;
    public int methodScore;
    public String studentHeadImg;
    public int attitudeScore;
    public int maxCount;
    public String teacherRealName;
    public int demoScore;
    public String teacherId;
    public List<Comments.CommentsEntity> comments;

    public String getTeacherHeadImg() {
        return teacherHeadImg;
    }

    public String getTeacherRealName() {
        return teacherRealName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getClassName() {
        return className;
    }

    /**
     * One comment of a rating: its words, photos, time and status.
     */
    public static class CommentsEntity {
        public String words;
        public int status;
        public long ctime;
        public boolean isDefault;
        public List<String> photos;
    }
}
