/*
 * Unpacks a paged teacher reply: data must be a JSON object whose total field is copied as text
 * and whose users field is parsed by RecommendParse. On success the callback gets a map with keys
 * total and teachers. Empty data and data that is not a JSON object are reported as empty data; an
 * empty teacher list is reported as an unknown structure.
 */
package com.norleren.artexam.callback2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.RecomTeacher;
import com.norleren.artexam.parse.RecommendParse;

public class TeacherPageHandler extends BaseResponseHandler<Map<String, Object>> {


    public TeacherPageHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        if (TextUtils.isEmpty(data)) {
            if (callback != null) {
                callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
            }
        } else {

            try {
                JSONObject jsonData = new JSONObject(data);

                Map<String, Object> map = new HashMap<>();
                // optString yields text even for a numeric total, e.g. 25 becomes "25", and an
                // empty string when the key is absent.
                map.put("total", jsonData.optString("total"));
                String users = jsonData.optString("users");
                // data is overwritten with the users text, so the field no longer holds the whole
                // reply after this point.
                data = users;

                RecommendParse parser = new RecommendParse();
                List<RecomTeacher> list = parser.parseList(data);
                if (list == null || list.size() == 0) {
                    callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
                } else {
                    map.put("teachers", list);
                    callback.onSuccess(map);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
                }
            }
        }
    }
}
