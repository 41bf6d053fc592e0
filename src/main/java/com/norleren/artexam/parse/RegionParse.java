/*
 * Reads a JSON array of region names into a list of strings and puts a fixed entry first; the
 * object and item paths always return null.
 */
package com.norleren.artexam.parse;

import com.norleren.artexam.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionParse extends BaseParse<String> {

    @Override
    public List<String> parseList(String result) {
        try {
            JSONArray array = new JSONArray(result);
            if(null==array||array.length()==0) return items;
            items = new ArrayList<String>();
            for(int i=0;i<array.length();i++){
                items.add(array.optString(i));
            }
            // The fixed entry goes in after the loop, so an array of three names gives a list of
            // four, with the server's names at indexes 1 to 3.
            items.add(0, "全国");
            LogUtils.error("jzwz"," "+array.length());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }

    @Override
    public String parseObject(JSONObject object) throws JSONException {
        return parseObjectString(object);
    }

    public String parseObjectString(JSONObject obj) throws JSONException {
        return null;
    }

    @Override
    public String parseItem(String result) {
        return parseString(result);
    }
    public String parseString(String result){
        return null;
    }
}
