/*
 * Maps one show JSON object into an EntryWrapper, and parseShare converts its optional share
 * sub-object into a nested Payload. Malformed text is printed and returns null.
 */
package com.norleren.artexam.parse;

import com.norleren.artexam.model.EntryWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowParse {

    public EntryWrapper parseShow(String jsonStr) {
        EntryWrapper wrapper = null;
        try {
            JSONObject object = new JSONObject(jsonStr);
            wrapper = new EntryWrapper();
            // show_time becomes the timestamp, and optLong gives 0 when it is absent.
            wrapper.setTimestamp(object.optLong("show_time"));
            wrapper.setTitle(object.optString("title"));

            JSONObject shareObj = object.optJSONObject("share");
            wrapper.setPayload(parseShare(shareObj));
            wrapper.setId(object.optString("id"));// 存放Id
            // The "url" key is stored in extra.
            wrapper.setExtra(object.optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wrapper;
    }

    private EntryWrapper.Payload parseShare(JSONObject share) {
        EntryWrapper.Payload load = new EntryWrapper.Payload();
        // A show without a share object gets an empty payload.
        if (share == null) return load;
        // The share keys go to differently named setters: img_url goes to kind and title goes to
        // body.
        load.setKind(share.optString("img_url"));
        load.setBody(share.optString("title"));
        load.setSummary(share.optString("summary"));
        load.setSummaryTplId(share.optString("summary_tpl_id"));
        return load;
    }
}
