/*
 * Converts a JSON array of lesson recording records into Lesson objects through parseRecord, which
 * parseObject also calls; parseItem always returns null.
 */
package com.norleren.artexam.parse;

import com.norleren.artexam.model.Lesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordParse extends BaseParse<Lesson> {

    @Override
    public List<Lesson> parseList(String result) {
        try {
            JSONArray array = new JSONArray(result);
            // An empty array returns null rather than the items field.
            if(null == array || array.length()==0) return null;
            items = new ArrayList<Lesson>();
            for(int i=0; i<array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                items.add(parseRecord(obj));
            }
        } catch (JSONException e) {
            // This catch has no return: a malformed element leaves items holding the records read
            // before it. If the text was not an array, items stays null unless an earlier call
            // filled it.
            e.printStackTrace();
        }
        return items;
    }
    public Lesson parseRecord(JSONObject obj){
        Lesson lesson = new Lesson();
        lesson.setTeacherId(obj.optString("id"));//老师编号
        lesson.setPublishTime(obj.optLong("ctime"));//上课时间
        lesson.setUserId(obj.optString("user_id"));//学生编号
        lesson.setUpdateTime(obj.optLong("upload_time"));//上传时间
        lesson.setVideoUrl(obj.optString("url"));//视频地址
        lesson.setClassNo(obj.optString("class_no"));//第几节课
        lesson.setOrderId(obj.optString("order_id"));//订单编号
        // optDouble yields NaN for a missing or non-numeric duration.
        lesson.setDuration(obj.optDouble("duration"));//时长
        lesson.setSummary(obj.optString("title"));//标题

        return lesson;
    }

    @Override
    public Lesson parseObject(JSONObject obj) throws JSONException {
        return parseRecord(obj);
    }

    @Override
    public Lesson parseItem(String result) {
        return parseString(result);
    }
    public Lesson parseString(String result){
        return null;
    }
}
