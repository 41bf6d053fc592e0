/*
 * Wraps a model.OrderItem with a name, a page and an index.
 */
package com.norleren.artexam.model2;

public class OrderItem {
    public String name = "";

    public int page;

    public int index;

    /**
     * BaseOrderFragment.onOrderUpdated reads this field directly, comparing its status and order
     * id.
     */
    public com.norleren.artexam.model.OrderItem order;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public com.norleren.artexam.model.OrderItem getOrder() {
        return order;
    }

    public void setOrder(com.norleren.artexam.model.OrderItem order) {
        this.order = order;
    }
}
