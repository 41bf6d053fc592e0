package com.norleren.artexam.model;

import java.util.List;

/**
 * A university within a city group: name is its id, description its name and modules its
 * departments.
 */
public class Course {
    private String name;
    private String description;
    private int status;
    private List<StringListBundle> modules;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<StringListBundle> getModules() {
        return modules;
    }

    public void setModules(List<StringListBundle> modules) {
        this.modules = modules;
    }
}
