package com.norleren.artexam.model;

import java.util.List;

/**
 * A photo folder (image picker): label is its name, primary its cover and others its photos.
 */
public class NamedRecord {
    public String label;
    public Contact primary;
    public List<Contact> others;
}
