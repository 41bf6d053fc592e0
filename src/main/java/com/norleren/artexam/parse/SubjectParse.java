/*
 * Turns a JSON array of teachers into TeacherBrief values, each with its subject list, and puts a
 * synthetic entry first at both levels. parseList adds a brief named 全部 with an empty id at index
 * 0 of the result. parseSubjects likewise puts a 全部 triple with an empty first value ahead of each
 * teacher's subjects. parseObject shares the item mapping, and the String overloads return null.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.StringTriple;
import com.norleren.artexam.model.TeacherBrief;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectParse extends BaseParse<TeacherBrief> {

    private static final String TAG = SubjectParse.class.getSimpleName();

    @Override
    public TeacherBrief parseObject(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    @Override
    public TeacherBrief parseItem(String jsonStr) {
        return parseString(jsonStr);
    }

    public TeacherBrief parseString(String jsonStr) {
        return null;
    }

    @Override
    public List<TeacherBrief> parseList(String jsonStr) {
        try {
            JSONArray array = new JSONArray(jsonStr);
            if (array == null || array.length() == 0) {
                // An empty array returns items unchanged, which may be a list from an earlier
                // call, and adds no 全部 entry.
                return items;
            }
            items = new ArrayList<TeacherBrief>();
            for (int i = 0; i < array.length(); i++) {
                items.add(parseItem(array.getJSONObject(i)));
            }
            // This point is reached only when every element parsed. An earlier failure returns the
            // partly filled items without the synthetic entry.
            TeacherBrief brief = new TeacherBrief();
            brief.setName("全部");
            brief.setId("");

            List<StringTriple> subjects = new ArrayList<StringTriple>();
            StringTriple triple = new StringTriple();
            triple.setSecond("全部");
            triple.setFirst("");
            subjects.add(triple);
            brief.setSubjects(subjects);
            items.add(0, brief);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }


    public TeacherBrief parseItem(JSONObject json) throws JSONException {
        TeacherBrief teacher = new TeacherBrief();
        teacher.setId(json.optString("id"));
        teacher.setAvatar(json.optString("img"));
        teacher.setName(json.optString("name"));
        String subjects = json.optString("subjects");
        // Empty subjects text leaves the subject list unset. An empty array is parsed, but it
        // yields null, and that null is then stored.
        if (!TextUtils.isEmpty(subjects)) {
            List<StringTriple> subs = parseSubjects(subjects);
            teacher.setSubjects(subs);
        }

        return teacher;
    }

    private List<StringTriple> parseSubjects(String jsonStr) throws JSONException {

        JSONArray array = new JSONArray(jsonStr);
        List<StringTriple> subjects = null;
        if (array == null || array.length() == 0) {
            return subjects;
        }
        subjects = new ArrayList<StringTriple>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            StringTriple triple = new StringTriple();
            triple.setFirst(item.optString("id"));
            triple.setSecond(item.optString("name"));
            triple.setThird(item.optString("img"));
            subjects.add(triple);
        }
        StringTriple triple = new StringTriple();
        triple.setSecond("全部");
        triple.setFirst("");
        // For subjects [{id:"7",name:"Piano"}], the list becomes ("", 全部) followed by ("7",
        // "Piano", img). The prepended triple has no third value.
        subjects.add(0, triple);
        return subjects;

    }
}
