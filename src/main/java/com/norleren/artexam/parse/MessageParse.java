/*
 * Turns a JSON array of objects into MessageInfo values, copying keys such as _id, ctime and
 * order_id onto setters. parseList fills a fresh list in the inherited items field through
 * parseItem(JSONObject). parseObject shares that mapping, and the String overloads return null.
 */
package com.norleren.artexam.parse;

import com.norleren.artexam.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParse extends BaseParse<MessageInfo>{

    private static final String TAG = MessageParse.class.getSimpleName();

    @Override
    public MessageInfo parseObject(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    @Override
    public MessageInfo parseItem(String jsonStr) {
        return parseString(jsonStr);
    }

    public MessageInfo parseString(String jsonStr) {
        return null;
    }

    @Override
    public List<MessageInfo> parseList(String jsonStr) {

        try
        {
            JSONArray array = new JSONArray(jsonStr);
            if (array != null && array.length() != 0)
            {
                items = new ArrayList<MessageInfo>();
                for (int i = 0; i < array.length(); i ++)
                {
                    items.add(parseItem(array.getJSONObject(i)));
                }
            }
        } catch ( final JSONException e ){
            // No null is returned here. After a failure, items keeps the entries added before the
            // bad element, or its earlier value if the array text itself was malformed.
            e.printStackTrace();
        }
        return items;
    }

    public MessageInfo parseItem(JSONObject json) {

        MessageInfo msgItem = new MessageInfo();
        msgItem.setMessageId(json.optString("_id"));
        msgItem.setType(json.optString("type"));
        msgItem.setTitle(json.optString("title"));
        msgItem.setContent(json.optString("content"));
        // optLong and optInt give 0 when ctime or status is missing or not numeric.
        msgItem.setCtime(json.optLong("ctime"));
        msgItem.setStatus(json.optInt("status"));
        msgItem.setOrderId(json.optString("order_id"));
        return msgItem;

    }
}
