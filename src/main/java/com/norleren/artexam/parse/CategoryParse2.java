/*
 * Turns a JSON array of objects into ContactRecord values, one per element, by copying named keys
 * onto setters. parseList creates a fresh list in the inherited items field and fills it through
 * parseItem(JSONObject). parseObject uses the same mapping, while both String overloads return
 * null.
 */
package com.norleren.artexam.parse;

import com.norleren.artexam.model.ContactRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParse2 extends BaseParse<ContactRecord>{

    @Override
    public ContactRecord parseObject(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    @Override
    public ContactRecord parseItem(String jsonStr) {
        return parseString(jsonStr);
    }

    public ContactRecord parseString(String jsonStr) {
        return null;
    }

    @Override
    public List<ContactRecord> parseList(String jsonStr) {
        try
        {
            JSONArray array = new JSONArray(jsonStr);
            // An empty array leaves items as it was, so the previous call's list (or its initial
            // value) is returned.
            if (array != null && array.length() != 0)
            {
                items = new ArrayList<ContactRecord>();
                for (int i = 0; i < array.length(); i ++)
                {
                    items.add(parseItem(array.getJSONObject(i)));
                }
            }
        } catch ( final JSONException e ){
            e.printStackTrace();
            // Malformed array text or a non-object element ends the whole call with null,
            // discarding any entries already added.
            return null;
        }
        return items;
    }

    public ContactRecord parseItem(JSONObject json) {
        ContactRecord record = new ContactRecord();
        record.setId(json.optString("id"));
        record.setLastName(json.optString("name"));
        record.setEmail(json.optString("desc"));
        record.setPhone(json.optString("pic"));
        record.setMobile(json.optString("link"));
        record.setSn(json.optString("sn"));
        return record;
    }
}
