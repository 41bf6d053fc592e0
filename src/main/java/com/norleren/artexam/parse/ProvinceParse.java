/*
 * Reads a JSON object that holds two string arrays, feature_tags and prov, and returns one list
 * with the tags first, followed by the provinces. For tags ["a","b"] and provinces ["x"], the
 * result is ["a","b","x"]. Both single-item paths return null, and malformed input makes parseList
 * return null.
 */
package com.norleren.artexam.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceParse extends BaseParse<String> {

    private static final String TAG = ProvinceParse.class.getSimpleName();

    @Override
    public String parseObject(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    @Override
    public String parseItem(String jsonStr) {
        return parseString(jsonStr);
    }

    public String parseString(String jsonStr) {
        return null;
    }

    @Override
    public List<String> parseList(String jsonStr) {

        try {
            JSONObject object = new JSONObject(jsonStr);
            ArrayList<String> provinces = new ArrayList<String>();
            // optJSONArray returns null for a missing or non-array key, and parseStrings turns
            // that null into an empty list.
            JSONArray tags = object.optJSONArray("feature_tags");
            JSONArray provinceArray = object.optJSONArray("prov");
            List<String> tagList = this.parseStrings(tags);
            List<String> provinceList = this.parseStrings(provinceArray);
            provinces.addAll(provinceList);
            // Inserting at index 0 after the provinces are added puts the tags ahead of them.
            provinces.addAll(0, tagList);

            return provinces;
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<String> parseStrings(JSONArray array) {
        if (array == null || array.length() <= 0)
        {
            return new ArrayList<String>();
        }

        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++){
            try {
                String name = array.getString(i);
                names.add(name);
            } catch ( final JSONException e ){
                e.printStackTrace();
                return null;
            }
        }
        return names;
    }

    public String parseItem(JSONObject json) throws JSONException {
        return null;
    }
}
