/*
 * Serializable holder for three strings where each field has two setters with different names, so
 * either naming convention fills the same slot.
 */
package com.norleren.artexam.model;

import java.io.Serializable;

/**
 * An id, name and image triple: first is the id, second the name, third the image.
 */
public class StringTriple implements Serializable {
    private String first;
    private String second;
    private String third;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    /**
     * Writes first, like setFirst; whichever of the two runs last wins, e.g. setFirst("a") then
     * setId("b") leaves getFirst() returning "b".
     */
    public void setId(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setName(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setImg(String third) {
        this.third = third;
    }
}
