/*
 * Holds a titled list of expert comments together with a count.
 */
package com.norleren.artexam.model2;

import com.norleren.artexam.model.ExpertComment;

import java.util.List;

public class ExamPaper {
    /**
     * Defaults to empty rather than null until it is set.
     */
    private String title = "";
    /**
     * Stored separately and not derived from questions.
     */
    private int count;
    private List<ExpertComment> questions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ExpertComment> getQuestions() {
        return questions;
    }

    public void setQuestions(List<ExpertComment> questions) {
        this.questions = questions;
    }
}
