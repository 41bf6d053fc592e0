/*
 * Turns a JSON array of course records into StringTriple objects holding id, image and name,
 * through parseCourse; parseObject shares that mapping, and parseItem always returns null.
 */
package com.norleren.artexam.parse;

import com.norleren.artexam.model.StringTriple;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseParse extends BaseParse<StringTriple> {
    private static final String TAG = "CourseParse";

    @Override
    public List<StringTriple> parseList(String result) {
        try {
            JSONArray array=new JSONArray(result);
            // An empty array returns the items field as it is: null on a fresh instance, or the
            // list from a previous call.
            if(null==array||array.length()==0) return items;
            items = new ArrayList<StringTriple>();
            for(int i=0; i<array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                items.add(parseCourse(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A single malformed element discards the whole result.
            return null;
        }
        return items;
    }

    @Override
    public StringTriple parseObject(JSONObject obj) throws JSONException {
        return parseCourse(obj);
    }

    @Override
    public StringTriple parseItem(String result) {
        return parseString(result);
    }

    public StringTriple parseString(String result){
        return null;
    }

    public StringTriple parseCourse(JSONObject obj){
        // Missing keys become empty strings, so every returned triple has non-null fields.
        StringTriple course = new StringTriple();
        course.setId(obj.optString("id"));//ID
        course.setImg(obj.optString("img"));//图片
        course.setName(obj.optString("name"));//名称
        return course;
    }
}
