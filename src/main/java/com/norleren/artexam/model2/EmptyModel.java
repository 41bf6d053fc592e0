package com.norleren.artexam.model2;

/**
 * Declares no fields or methods, so every instance carries no state.
 */
public class EmptyModel {
    // no fileds.
}
