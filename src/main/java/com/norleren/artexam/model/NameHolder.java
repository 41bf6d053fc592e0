package com.norleren.artexam.model;

/**
 * A banner: name is the image url, alias the link url.
 */
public class NameHolder {
    private String name;
    private String alias;

    public NameHolder() {
    }

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
