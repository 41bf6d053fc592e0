/*
 * Serializable record of one order: student and teacher ids, teacher display data, subject and
 * class names, a per-class price, order and paid amounts, status fields, a remark, the list of
 * OrderClassInfo entries for its individual classes, plus creation and refund times. Values arrive
 * through setters with no checks or cross-field arithmetic, so the object never computes, for
 * example, an amount from price and quantity; the getters return exactly what was set.
 */
package com.norleren.artexam.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order (OrderParse).
 */
public class OrderItem implements Serializable {
    private String studentId;
    private String teacherId;
    private String teacherRealName;
    private String teachAddress;
    private String teachType;
    private String teacherHeadImg;
    private String subjectName;
    private String className;
    /**
     * The class price is a double while orderAmount and payAmount are longs; the class never
     * converts between them, so a caller comparing them must reconcile the types itself.
     */
    private double classPrice;
    private long orderAmount;
    private long payAmount;
    private String orderId;
    private int status;
    private int quantity;
    private boolean comment;
    private String remark;
    private int classMin;
    /**
     * Stored by reference and null until set; serializing the order writes this list too, which
     * works only if the list implementation and every OrderClassInfo in it are serializable.
     */
    private List<OrderClassInfo> classinfos;
    private long ctime;
    private long refundTime;
    private long refundingTime;
    /**
     * An int, not a boolean; the class doesn't restrict its values, and an order reports 0 until
     * setFinished runs.
     */
    private int finished;

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherRealName() {
        return teacherRealName;
    }

    public void setTeacherRealName(String teacherRealName) {
        this.teacherRealName = teacherRealName;
    }

    public String getTeachAddress() {
        return teachAddress;
    }

    public void setTeachAddress(String teachAddress) {
        this.teachAddress = teachAddress;
    }

    public String getTeachType() {
        return teachType;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    public String getTeacherHeadImg() {
        return teacherHeadImg;
    }

    public void setTeacherHeadImg(String teacherHeadImg) {
        this.teacherHeadImg = teacherHeadImg;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public double getClassPrice() {
        return classPrice;
    }

    public void setClassPrice(double classPrice) {
        this.classPrice = classPrice;
    }

    public long getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }

    public long getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isComment() {
        return comment;
    }

    /**
     * Under JavaBeans naming this forms a separate write-only property isComment rather than the
     * setter of the comment property read by isComment, so tools that bind by property name find
     * no setter for comment; call this method by name.
     */
    public void setIsComment(boolean comment) {
        this.comment = comment;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getClassMin() {
        return classMin;
    }

    public void setClassMin(int classMin) {
        this.classMin = classMin;
    }

    public List<OrderClassInfo> getClassinfos() {
        return classinfos;
    }

    public void setClassinfos(List<OrderClassInfo> classinfos) {
        this.classinfos = classinfos;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setRefundTime(long refundTime) {
        this.refundTime = refundTime;
    }

    public void setRefundingTime(long refundingTime) {
        this.refundingTime = refundingTime;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }
}
