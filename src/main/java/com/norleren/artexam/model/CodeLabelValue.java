package com.norleren.artexam.model;

/**
 * A home page link: code is the title and label the link.
 */
public class CodeLabelValue {
    private String code;
    private String label;
    private String id;
    private String sn;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
