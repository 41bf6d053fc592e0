/*
 * Pairs a score and a name with a teacher's detail; the only constructor takes all three, and
 * setters can change them afterwards.
 */
package com.norleren.artexam.model2;

import com.norleren.artexam.model.TeacherDetail;

public class ExamItem {
    private int score;
    /**
     * The empty default is always overwritten by the constructor argument, which may itself be
     * null.
     */
    private String name = "";
    private TeacherDetail detail;

    public ExamItem(int score, String name, TeacherDetail detail) {
        this.score = score;
        this.name = name;
        this.detail = detail;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TeacherDetail getDetail() {
        return detail;
    }

    public void setDetail(TeacherDetail detail) {
        this.detail = detail;
    }
}
