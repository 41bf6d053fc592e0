/*
 * Serializable record of one class within an order: its class number, an int status, four
 * timestamps for consumption, completion, settlement and refund, and a minute count. OrderItem
 * serializes a list of these, which needs this type to stay Serializable.
 */
package com.norleren.artexam.model;

import java.io.Serializable;

/**
 * One class of an order (OrderParse).
 */
public class OrderClassInfo implements Serializable {
    private String classNo;
    private int classStatus;
    /**
     * Each of the four timestamps is 0 until its setter runs, so a reader sees 0 for any stage
     * never set.
     */
    private long consumedTime;
    private long completedTime;
    private long settlementTime;
    private long refundedTime;
    private int classMin;

    public String getClassNo() {
        return classNo;
    }

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }

    public int getClassStatus() {
        return classStatus;
    }

    public void setClassStatus(int classStatus) {
        this.classStatus = classStatus;
    }

    public void setConsumedTime(long consumedTime) {
        this.consumedTime = consumedTime;
    }

    public void setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
    }

    public void setSettlementTime(long settlementTime) {
        this.settlementTime = settlementTime;
    }

    public void setRefundedTime(long refundedTime) {
        this.refundedTime = refundedTime;
    }

    public void setClassMin(int classMin) {
        this.classMin = classMin;
    }
}
