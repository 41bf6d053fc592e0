package com.norleren.artexam.model;

/**
 * The logged-in account as stored in the preferences: url holds the phone, mimeType the
 * password and name the user id.
 */
public class Attachment {
    public String name;
    public String url;
    public String mimeType;
    public String username;
    public String password;
}
