package com.norleren.artexam.model;

/**
 * The logged-in account as stored in the preferences: savedAccount holds the phone, savedPassword
 * the password and userId the user id.
 */
public class Attachment {
    public String userId;
    public String savedAccount;
    public String savedPassword;
    public String username;
    public String password;
}
