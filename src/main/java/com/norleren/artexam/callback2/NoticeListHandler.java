/*
 * Delivers a successful reply as a list of ExamInfo items parsed by SchoolParse, once the base
 * class has accepted the envelope and filled data.
 */
package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.ExamInfo;
import com.norleren.artexam.parse.SchoolParse;

public class NoticeListHandler extends BaseResponseHandler<List<ExamInfo>> {

    public NoticeListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        SchoolParse parser = new SchoolParse();
        List<ExamInfo> list = parser.parseList(data);
        // Only a non-empty list succeeds; null or zero items are reported as empty data.
        if (list != null && list.size() > 0) {
            callback.onSuccess(list);
        } else {
            callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
        }
    }
}
