/*
 * Mutable record of an id, a name, an avatar and a list of StringTriple subjects; the list is kept
 * by reference, so getSubjects returns the same list that was passed to setSubjects.
 */
package com.norleren.artexam.model;

import java.util.List;

/**
 * A subject category with its subjects (SubjectParse).
 */
public class TeacherBrief {
    private String id;
    private String name;
    private String avatar;
    private List<StringTriple> subjects;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<StringTriple> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<StringTriple> subjects) {
        this.subjects = subjects;
    }
}
