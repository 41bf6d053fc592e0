/*
 * Delivers a successful reply as a list of SearchCriteria items parsed by CouponParse, once the
 * base class has checked the envelope and filled data.
 */
package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.SearchCriteria;
import com.norleren.artexam.parse.CouponParse;

public class ScoreListHandler extends BaseResponseHandler<List<SearchCriteria>> {


    public ScoreListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        CouponParse parser = new CouponParse();
        List<SearchCriteria> list = parser.parseList(data);
        // A null or empty list is reported with the invalid-format code rather than as empty data.
        if (list == null || list.size() <= 0) {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        } else {
            callback.onSuccess(list);
        }
    }
}
