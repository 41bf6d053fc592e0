/*
 * Holds an order's id along with its status and type codes as plain ints.
 */
package com.norleren.artexam.model2;

public class OrderBrief {
    private int status;
    /**
     * Null until set; status and type default to 0.
     */
    private String orderId;
    private int type;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
