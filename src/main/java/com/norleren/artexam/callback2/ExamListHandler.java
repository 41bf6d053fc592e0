/*
 * Delivers FavoriteInfo items parsed by TeacherParse from the response data. Empty data and a null
 * or empty parse result are reported with different error codes, so callers can tell a blank reply
 * from one that did not parse. When the callback is null, all reporting is skipped.
 */
package com.norleren.artexam.callback2;

import android.text.TextUtils;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.FavoriteInfo;
import com.norleren.artexam.parse.TeacherParse;

import java.util.List;

import org.apache.http.Header;

public class ExamListHandler extends BaseResponseHandler<List<FavoriteInfo>> {
    public ExamListHandler(DataCallback<List<FavoriteInfo>> callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        // With a null callback nothing is parsed and nothing is reported, so the response is
        // dropped without error.
        if(callback != null) {
            if(TextUtils.isEmpty(data)) {
                callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u8bd5");
            } else {
                List<FavoriteInfo> teachers = new TeacherParse().parseList(data);
                if (null != teachers && teachers.size() != 0) {
                    callback.onSuccess(teachers);
                } else {
                    callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
                }
            }
        }
    }
}
