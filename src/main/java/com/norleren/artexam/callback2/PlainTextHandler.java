/*
 * Adds nothing to the base handler except fixing its result type to String.
 */
package com.norleren.artexam.callback2;

import com.norleren.artexam.api.DataCallback;

public class PlainTextHandler extends BaseResponseHandler<String> {
    public PlainTextHandler(DataCallback<String> callback) {
        super(callback);
    }
}
