package com.norleren.artexam.model;

/**
 * A price tag of a class: name and price in cents. The count is the price.
 */
public class Tag {
    private String name;
    private int price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return price;
    }

    public void setCount(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }
}
