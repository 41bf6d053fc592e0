/*
 * Delivers a successful reply as a list of Section items parsed by UniversityParser; the base
 * class runs first to check the envelope and fill data.
 */
package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.Section;
import com.norleren.artexam.parse.UniversityParser;

public class CityListHandler extends BaseResponseHandler<List<Section>> {


    public CityListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        UniversityParser parser = new UniversityParser();
        List<Section> list = parser.parseList(data);
        // A null or empty list is reported as an unknown data structure rather than as empty data.
        if (list == null || list.size() == 0) {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        } else {
            callback.onSuccess(list);
        }
    }
}
