/*
 * Maps a JSON array of banner records to NameHolder objects, storing the image address as the name
 * and the target link as the alias. parseList and parseObject both go through parseBanner;
 * parseItem always returns null.
 */
package com.norleren.artexam.parse;

import com.norleren.artexam.model.NameHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerParse extends BaseParse<NameHolder> {

    @Override
    public List<NameHolder> parseList(String result) {
        try {
            JSONArray array = new JSONArray(result);
            // An empty array returns the items field as it stands, null unless an earlier call
            // filled it; a malformed element makes the result null.
            if (null == array || array.length() == 0) return items;
            items = new ArrayList<NameHolder>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                items.add(parseBanner(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }

    @Override
    public NameHolder parseObject(JSONObject obj) throws JSONException {
        return parseBanner(obj);
    }

    @Override
    public NameHolder parseItem(String result) {
        return parseString(result);
    }

    public NameHolder parseString(String result) {

        return null;
    }

    public NameHolder parseBanner(JSONObject obj) {
        NameHolder result = new NameHolder();
        result.setName(obj.optString("img_url"));//轮播图片地址
        result.setAlias(obj.optString("link_url"));//下一级连接地址
        return result;
    }
}
