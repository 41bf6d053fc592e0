/*
 * Generic callback delivering an integer result code with typed data.
 */
package com.norleren.artexam.callback;

public interface ResultCallback<T> {
    void onResult(int code, T data);
}
