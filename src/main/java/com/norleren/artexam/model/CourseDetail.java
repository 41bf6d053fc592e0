package com.norleren.artexam.model;

/**
 * A teacher's average scores and the number of ratings. The model score is the demo score and
 * the comment count is the count.
 */
public class CourseDetail {
    private int demoScore;
    private int methodScore;
    private int attitudeScore;
    private int count;

    public int getModelScore() {
        return demoScore;
    }

    public void setDemoScore(int demoScore) {
        this.demoScore = demoScore;
    }

    public int getMethodScore() {
        return methodScore;
    }

    public void setMethodScore(int methodScore) {
        this.methodScore = methodScore;
    }

    public int getAttitudeScore() {
        return attitudeScore;
    }

    public void setAttitudeScore(int attitudeScore) {
        this.attitudeScore = attitudeScore;
    }

    public int getCommentCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
