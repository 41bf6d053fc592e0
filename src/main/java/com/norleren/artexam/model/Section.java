/*
 * Named group holding an ordered, growable list of Course entries.
 */
package com.norleren.artexam.model;

import java.util.ArrayList;

/**
 * A city with its universities.
 */
public class Section {
    private String name;
    private ArrayList<Course> courses = new ArrayList<Course>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Course> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<Course> courses) {
        this.courses = courses;
    }

    public void addCourse(Course course) {
        courses.add(course);
    }

    /**
     * Inserts at index 0, shifting every existing course one place later, while addCourse appends;
     * both throw if setCourses was given null.
     */
    public void prependCourse(Course course) {
        courses.add(0, course);
    }
}
