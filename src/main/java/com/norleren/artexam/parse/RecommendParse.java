/*
 * Turns a JSON array of recommended teachers into RecomTeacher values, including a one-line
 * summary of each teacher's classes. parseList stores the new list in the inherited items field
 * and fills it through parseItem(JSONObject). parseObject shares that mapping, and the String
 * overloads return null.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.Catalog;
import com.norleren.artexam.model.RecomTeacher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendParse extends BaseParse<RecomTeacher>{

    private static final String TAG = "RecomedParse";

    @Override
    public RecomTeacher parseObject(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    @Override
    public RecomTeacher parseItem(String jsonStr) {
        return parseString(jsonStr);
    }

    public RecomTeacher parseString(String jsonStr) {
        return null;
    }

    @Override
    public List<RecomTeacher> parseList(String jsonStr) {

        List<RecomTeacher> list = null;
        return_result:
        if (!TextUtils.isEmpty(jsonStr))
        {
            try
            {
                JSONArray array = new JSONArray(jsonStr);
                if (array == null || array.length() == 0)
                {
                    // An empty array returns items as it stood, possibly a list from an earlier
                    // call, while empty input text returns null.
                    list = items;
                    break return_result;
                }
                items = new ArrayList<RecomTeacher>();
                for (int i = 0; i < array.length(); i++)
                {
                    items.add(parseItem(array.getJSONObject(i)));
                }
                list = items;
            } catch ( final JSONException e ){
                // list is assigned only after the loop, so any failure, including a malformed
                // classes value, returns null.
                e.printStackTrace();
            }
        }
        return list;
    }


    public RecomTeacher parseItem(JSONObject json) throws JSONException {

        RecomTeacher recom = new RecomTeacher();
        recom.setUserId(json.optString("user_id"));
        recom.setHeadImg(json.optString("head_img"));
        recom.setUserName(json.optString("user_name"));
        recom.setRealName(json.optString("real_name"));
        recom.setGraduated(json.optString("graduated"));
        recom.setListening(json.optBoolean("is_listening"));
        recom.setProfession(json.optString("profession"));
        recom.setSummary(json.optString("summary"));
        recom.setTeachAge(json.optInt("teach_ages"));
        recom.setStartPrice(json.optInt("start_price"));
        recom.setDistance(json.optDouble("distance"));
        // optString yields the JSON text of the classes array, which is parsed again below. An
        // absent value leaves teachClass unset.
        String classesJson = json.optString("classes");
        if (!TextUtils.isEmpty(classesJson))
        {
            JSONArray array = new JSONArray(classesJson);
            if (array != null && array.length() > 0)
            {
                StringBuffer classes = new StringBuffer();
                for (int j = 0; j < array.length(); j ++)
                {
                    Catalog catalog = new Catalog();
                    JSONObject object = array.getJSONObject(j);
                    catalog.setTitle(object.optString("name"));
                    catalog.setDescription(object.optString("subject_name"));
                    // Each class adds a subject_name-name/ segment. For
                    // [{name:"A",subject_name:"Piano"},{name:"B",subject_name:"Violin"}], the
                    // result after trimming is "Piano-A/Violin-B". Catalog only holds the two
                    // strings.
                    classes.append(catalog.getDescription() + "-" + catalog.getTitle() + "/");
                }
                // Removes the trailing slash. The length > 0 check guarantees at least one
                // segment, so the buffer is never empty here.
                classes.deleteCharAt(classes.length() - 1);
                recom.setTeachClass(classes.toString());
            }
        }

        return recom;
    }
}
