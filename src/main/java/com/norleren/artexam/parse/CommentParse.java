/*
 * Parses lesson reviews and expert reviews from JSON text into model objects. parseComments reads
 * an array of review records and passes each to parseComment, which reads the nested comments
 * field through parseReplies and each reply's photos through parsePhotos. parseExpertComments
 * reads a separate array of expert reviews into ExpertComment objects. Failures at the outer level
 * return null instead of throwing.
 */
package com.norleren.artexam.parse;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.norleren.artexam.model.Comments;
import com.norleren.artexam.model.Comments.CommentsEntity;
import com.norleren.artexam.model.ExpertComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentParse extends ApiResponse{

    private static final String TAG = "CommentsParse";
    /**
     * Replaced with a fresh list on each parseComments call; the list returned is this field.
     */
    private ArrayList<Comments> comments; //老师返回的点评

    /**
     * 解析评论数据
     */
    public List<Comments> parseComments(String json) {
        try {
            comments = new ArrayList<Comments>();
            // Text that is not a JSON array throws here, and the catch returns null.
            JSONArray jsonArray = new JSONArray(json);
            // An empty array also ends as null: its text does not parse as a JSONObject, so the
            // catch below handles it.
            if (null == jsonArray || jsonArray.length() <= 0) {
                JSONObject jsonObject = new JSONObject(json);
                if (null == jsonObject || jsonObject.equals("") || jsonObject.equals("[]") || jsonObject.equals("{}")) {
                    return null;
                }else {
                    comments.add(parseComment(jsonObject));
                    return comments;
                }
            }
            // One malformed element discards the whole list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                comments.add(parseComment(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return comments;
    }

    /**
     * 解析一条评论
     */
    @SuppressLint("NewApi")
    public Comments parseComment(JSONObject obj) {
        // Missing keys fall back to an empty string, 0 or false rather than failing.
        Comments comments = new Comments();

        comments.subjectName = obj.optString("subject_name");
        comments.status = obj.optInt("status");
        comments.closed = obj.optBoolean("is_closed");
        comments.studentRealName = obj.optString("student_real_name");
        comments.studentUserName = obj.optString("student_user_name");
        comments.studentId = obj.optString("student_id");
        comments.teacherUserName = obj.optString("teacher_user_name");
        comments.teacherHeadImg = obj.optString("teacher_head_img");
        comments.className = obj.optString("class_name");
        comments.orderId = obj.optString("order_id");
        comments.ctime = obj.optLong("ctime");
        comments.methodScore = obj.optInt("method_score");
        comments.studentHeadImg = obj.optString("student_head_img");
        comments.attitudeScore = obj.optInt("attitude_score");
        comments.maxCount = obj.optInt("max_count");
        comments.teacherRealName = obj.optString("teacher_real_name");
        comments.demoScore = obj.optInt("demo_score");
        comments.teacherId = obj.optString("teacher_id");
        try {
            // optString returns a nested array as its JSON text, so the replies parse whether the
            // field holds an array or a string containing one. Text that is not an array makes the
            // replies null, while the other fields stay set.
            comments.comments = parseReplies(obj.optString("comments"));
        } catch (JSONException e) {
            e.printStackTrace();
            comments.comments = null;
        }
        return comments;
    }
    /**
     * 课程内容评论
     */
    private List<CommentsEntity> parseReplies(String json) throws JSONException {
        // A missing or empty field gives null, not an empty list.
        if(TextUtils.isEmpty(json)) return null;
        JSONArray jsonArray = new JSONArray(json);
        List<CommentsEntity> list = new ArrayList<CommentsEntity>();
        for (int i = 0; i < jsonArray.length(); i++) {
            CommentsEntity entity = new CommentsEntity();
            JSONObject obj = jsonArray.getJSONObject(i);
            entity.words = obj.optString("words");
            entity.status = obj.optInt("status");
            entity.ctime = obj.optLong("ctime");
            entity.isDefault = obj.optBoolean("is_default");
            // Photos fail on their own: a bad photos value nulls only that reply's photo list.
            entity.photos = parsePhotos(obj.optString("photos"));
            list.add(entity);
        }
        return list;
    }
    /**
     * 图片集
     */
    private List<String> parsePhotos(String json) {
        if(TextUtils.isEmpty(json)) return null;
        List<String> list = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for(int i = 0;i < jsonArray.length();i++){
                // Each element is cast to String, so photos must be a plain array of strings.
                list.add((String) jsonArray.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A partly read list is dropped.
            return null;
        }
        return list;
    }

    /**
     * 老师点评接口
     */
    public List<ExpertComment> parseExpertComments(String json) {
        List<ExpertComment> list;
        try {
            JSONArray jsonArray = new JSONArray(json);
            list = new ArrayList<ExpertComment>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ExpertComment expertComment = new ExpertComment();
                // Fields are read with optString, optInt and optLong, so missing keys default to
                // empty text or 0.
                expertComment.setId(obj.optString("id"));//    点评id
                expertComment.setExpertId(obj.optString("expert_id"));//    专家id
                expertComment.setTeacherId(obj.optString("teacher_id"));//教师id
                expertComment.setWords(obj.optString("words"));//    点评内容
                expertComment.setStatus(obj.optInt("status"));//    审核状态
                expertComment.setCtime(obj.optLong("ctime"));//    创建时间
                expertComment.setExpertRealName(obj.optString("expert_real_name"));//    点评者姓名
                expertComment.setExpertHeadImg(obj.optString("expert_head_img"));//    专家头像
                expertComment.setExpertDesc(obj.optString("expert_desc"));
                list.add(expertComment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any malformed element, or text that is not an array, returns null for the whole
            // call.
            return null;
        }
        return list;
    }

}
