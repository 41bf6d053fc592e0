/*
 * Turns a JSON array of records into RecordDetail values, copying each key onto a differently
 * named setter and collecting the photos array as keywords. parseList stores the result in the
 * inherited items field through parseItem(JSONObject), and the String overloads return null.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.RecordDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDetailParse extends BaseParse<RecordDetail>{

    @Override
    public RecordDetail parseObject(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    @Override
    public RecordDetail parseItem(String jsonStr) {
        return parseString(jsonStr);
    }

    public RecordDetail parseString(String jsonStr) {
        return null;
    }

    @Override
    public List<RecordDetail> parseList(String jsonStr) {
        try
        {
            JSONArray array = new JSONArray(jsonStr);
            if (array == null || array.length() == 0)
            {
                // An empty array returns items as it stood, and a failure mid-array returns the
                // entries parsed so far.
                return items;
            }
            items = new ArrayList<RecordDetail>();
            for (int i = 0; i < array.length(); i ++)
            {
                items.add(parseItem(array.getJSONObject(i)));
            }
        } catch ( final JSONException e ){
            e.printStackTrace();
        }
        return items;
    }

    public RecordDetail parseItem(JSONObject object) throws JSONException{
        RecordDetail detail = new RecordDetail();
        // Keys map to setters as follows: city to title, university to subtitle, title to extra,
        // desc to author, head_img to summary, profession to coverUrl, real_name to note and id to
        // location.
        detail.setTitle(object.optString("city"));
        detail.setSubtitle(object.optString("university"));
        detail.setDepartment(object.optString("department"));
        detail.setExtra(object.optString("title"));
        detail.setAuthor(object.optString("desc"));
        detail.setSummary(object.optString("head_img"));
        detail.setCoverUrl(object.optString("profession"));
        detail.setNote(object.optString("real_name"));
        detail.setLocation(object.optString("id"));

        String photos = object.optString("photos");
        if (!TextUtils.isEmpty(photos))
        {
            List<String> keywords = new ArrayList<String>();
            JSONArray array = new JSONArray(photos);
            // An empty photos array leaves keywords unset, and a non-empty one sets them in array
            // order.
            if (array != null && array.length() > 0){
                for (int j = 0; j < array.length(); j ++)
                {
                    keywords.add(array.optString(j));
                }
                detail.setKeywords(keywords);
            }

        }
        return detail;
    }
}
