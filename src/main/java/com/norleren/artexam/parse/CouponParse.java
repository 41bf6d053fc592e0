/*
 * Reads a JSON array of coupon batch records into SearchCriteria objects through parseCoupon,
 * which parseObject also uses; parseItem always returns null.
 */
package com.norleren.artexam.parse;

import com.norleren.artexam.model.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponParse extends BaseParse<SearchCriteria> {

    @Override
    public List<SearchCriteria> parseList(String result) {
        try {
            JSONArray array = new JSONArray(result);
            // An empty array returns the items field unchanged, null on a new parser; a malformed
            // element makes the result null.
            if (null == array || array.length() == 0) return items;
            items = new ArrayList<SearchCriteria>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                items.add(parseCoupon(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }

    @Override
    public SearchCriteria parseObject(JSONObject obj) throws JSONException {
        return parseCoupon(obj);
    }

    @Override
    public SearchCriteria parseItem(String result) {
        return parseString(result);
    }

    public SearchCriteria parseString(String result) {
        return null;
    }

    public SearchCriteria parseCoupon(JSONObject obj) throws JSONException {
        SearchCriteria coupon = new SearchCriteria();
        // optString turns numeric values into text, so quantity and discount land in string
        // fields: a quantity of 3 is stored as type "3", and a missing key as an empty string.
        coupon.setType(obj.optString("quantity"));//有效次数
        coupon.setYear(obj.optString("discount"));//优惠的降低金额
        coupon.setId(obj.optString("id"));//批次编号
        coupon.setUserId(obj.optString("user_id"));//学生编号
        coupon.setLevel(obj.optString("name"));//批次类型

        return coupon;
    }

}
