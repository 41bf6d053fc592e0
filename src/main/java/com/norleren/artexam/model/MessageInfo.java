/*
 * Mutable record of one message: id, type, title, content, a creation time, an int status and a
 * related order id. Each setter stores its argument as is, so orderId stays null unless setOrderId
 * runs.
 */
package com.norleren.artexam.model;

/**
 * A message to the user (MessageParse).
 */
public class MessageInfo {
    private String messageId;
    private String type;
    private String title;
    private String content;
    private long ctime;
    /**
     * Zero until set; the class gives the number no meaning of its own.
     */
    private int status;
    private String orderId;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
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
}
