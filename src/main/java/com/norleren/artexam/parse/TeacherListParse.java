/*
 * Reads a JSON object into a map that holds a title template and a list of RecomTeacher values,
 * taken from real_teachers or else from same_profession_teachers. Only the String path does work:
 * parseItem(String) calls parseMap, which passes each teacher array's text to parseTeachers and
 * then to parseTeacher. parseObject, parseItem(JSONObject) and parseList all return null.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.RecomTeacher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListParse extends BaseParse<Map<String, Object>>{


    @Override
    public Map<String, Object> parseObject(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    @Override
    public Map<String, Object> parseItem(String jsonStr) {
        return parseMap(jsonStr);
    }

    /**
     * Both branches write the same "title" and "teacher" keys; the same-profession teachers are
     * used only when no real teachers were parsed. The titles keep their %s placeholder
     * unfilled. Malformed input returns null; otherwise the map may be empty.
     */
    public Map<String, Object> parseMap(String jsonStr) {

        Map<String, Object> teachers = null;
        try {
            JSONObject object = new JSONObject(jsonStr);
            teachers = new HashMap<String, Object>();
            // optString returns the array's JSON text, which parseTeachers parses again. A value
            // of [] is non-empty text, so the title is set but teacher becomes null, and a present
            // same_profession_teachers then replaces both.
            String realTeachers = object.optString("real_teachers");
            if (!TextUtils.isEmpty(realTeachers))
            {
                teachers.put("title", "师承于%s的平台老师");
                List<RecomTeacher> reals = this.parseTeachers(realTeachers);
                teachers.put("teacher", reals);
            }
            String sameTeachers = object.optString("same_profession_teachers");
            // This is tested with has(), not for emptiness. Without real teachers, a present but
            // empty value still sets the title, and "teacher" becomes null.
            if (teachers.get("teacher") == null && object.has("same_profession_teachers"))
            {
                teachers.put("title", "与%s相关的平台老师");
                List<RecomTeacher> sameProfessionTeachers = this.parseTeachers(sameTeachers);
                teachers.put("teacher", sameProfessionTeachers);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return teachers;
    }


    @Override
    public List<Map<String, Object>> parseList(String jsonStr) {
        return null;
    }

    public Map<String, Object> parseItem(JSONObject json) throws JSONException {
        return null;
    }

    private List<RecomTeacher> parseTeachers (String jsonStr) {

        List<RecomTeacher> recoms  = null;
        return_result:
        try
        {
            JSONArray array = new JSONArray(jsonStr);
            if (array == null || array.length() == 0)
            {
                // An empty array leaves recoms null, and that null is what lets the
                // same-profession branch in parseMap run.
                break return_result;
            }
            recoms = new ArrayList<RecomTeacher>();
            for (int i = 0; i < array.length(); i ++)
            {
                recoms.add(parseTeacher(array.getJSONObject(i)));
            }
        } catch ( final JSONException e ){
            // recoms exists before the loop, so a failure on a later element returns the teachers
            // parsed before it. Malformed array text returns null.
            e.printStackTrace();
        }
        return recoms;
    }

    private RecomTeacher parseTeacher (JSONObject object) throws JSONException {

        // Maps the same keys as RecommendParse.parseItem but skips the classes summary, so
        // teachClass stays unset.
        RecomTeacher recom = new RecomTeacher();
        recom.setUserId(object.optString("user_id"));
        recom.setHeadImg(object.optString("head_img"));
        recom.setUserName(object.optString("user_name"));
        recom.setRealName(object.optString("real_name"));
        recom.setGraduated(object.optString("graduated"));
        recom.setListening(object.optBoolean("is_listening"));
        recom.setProfession(object.optString("profession"));
        recom.setSummary(object.optString("summary"));
        recom.setTeachAge(object.optInt("teach_ages"));
        recom.setStartPrice(object.optInt("start_price"));
        recom.setDistance(object.optDouble("distance"));
        return recom;
    }
}
