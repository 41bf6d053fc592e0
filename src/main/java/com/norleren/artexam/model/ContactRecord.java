/*
 * Plain holder for a contact row. Last name, email, phone and mobile can be both read and written,
 * while id and sn are only ever set, with no getter to read them back. Every field starts null
 * until its setter runs.
 */
package com.norleren.artexam.model;

/**
 * A master teacher row (CategoryParse2).
 */
public class ContactRecord {
    private String id;
    private String lastName;
    private String email;
    private String phone;
    private String mobile;
    private String sn;

    public void setId(String id) {
        this.id = id;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
