/*
 * Reads four integer fields (demo_score, method_score, attitude_score and count) from a JSON
 * object into a CourseDetail, and missing keys become 0.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.CourseDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreParse {

    public CourseDetail parseScore(String jsonStr) {
        CourseDetail detail = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                // The detail is created only after the text parses, so empty or malformed input
                // returns null instead of a zeroed detail.
                detail = new CourseDetail();
                detail.setDemoScore(object.optInt("demo_score"));
                detail.setMethodScore(object.optInt("method_score"));
                detail.setAttitudeScore(object.optInt("attitude_score"));
                detail.setCount(object.optInt("count"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return detail;
    }
}
