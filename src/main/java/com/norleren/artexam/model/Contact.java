package com.norleren.artexam.model;

/**
 * A photo on the device, found by its path (image picker).
 */
public class Contact {
    public String path;
}
