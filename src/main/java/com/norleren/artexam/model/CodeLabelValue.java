package com.norleren.artexam.model;

/**
 * A home page link: code is the title, label the link, value the id and note the serial number.
 */
public class CodeLabelValue {
    private String code;
    private String label;
    private String value;
    private String note;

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

    public void setValue(String value) {
        this.value = value;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
