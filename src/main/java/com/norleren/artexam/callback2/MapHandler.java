/*
 * Turns a successful reply into a map through TeacherListParse.parseMap and hands it to the
 * callback, after the base class has checked the envelope.
 */
package com.norleren.artexam.callback2;

import java.util.Map;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.parse.TeacherListParse;

public class MapHandler extends BaseResponseHandler<Map<String, Object>> {


    public MapHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        TeacherListParse parser = new TeacherListParse();
        Map<String, Object> map = parser.parseMap(data);
        // A null or empty map counts as an unknown data structure.
        if (map == null || map.size() <= 0) {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        } else {
            callback.onSuccess(map);
        }
    }
}
