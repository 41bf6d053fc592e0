/*
 * Base for the list parsers: each subclass turns JSON text into a list or one item, or converts a
 * single JSONObject.
 */
package com.norleren.artexam.parse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParse<T> {
    protected List<T> items = null;
    protected T item;
    public abstract List<T> parseList(String result);
    public abstract T parseItem(String result);
    public abstract T parseObject(JSONObject object) throws JSONException;
}
