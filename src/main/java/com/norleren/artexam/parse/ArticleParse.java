/*
 * Builds Article objects from a JSON array of article records, filling the title, link, id,
 * creation time and a tag list from each. parseList walks the array and hands each element to
 * parseArticle, which parseObject also calls directly; parseItem always yields null.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;
import android.util.Log;

import com.norleren.artexam.model.Article;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleParse extends BaseParse<Article> {
	private static final String TAG = "ArticleParse";
	
	@Override
	public List<Article> parseList(String result) {
		try {
			JSONArray array=new JSONArray(result);
			// On an empty array the items field is returned unchanged: null on a fresh parser, or
			// the list from an earlier call.
			if(null==array||array.length()==0) return items;
			items = new ArrayList<Article>();
			for(int i=0; i<array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				items.add(parseArticle(obj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// One malformed element discards the whole list.
			return null;
		}
		return items;
	}
	@Override
	public Article parseObject(JSONObject obj) throws JSONException {
		return parseArticle(obj);
	}

	@Override
	public Article parseItem(String result) {
		return parseString(result);
	}

	public Article parseString(String result){
		return null;
	}

	public Article parseArticle(JSONObject resultObj) {
		Log.e(TAG, "parseObject: "+resultObj);
		Article result=new Article();
		result.setTitle(resultObj.optString("title"));
		String link = resultObj.optString("link");
		// The url key serves as the link only when link is missing or empty.
		result.setLink(TextUtils.isEmpty(link) ? resultObj.optString("url") : link);
		if(!TextUtils.isEmpty(link)){
			// the id sits between "/articles/" and the first "_" after it
			int left = link.indexOf("/articles/");
			int right = link.indexOf("_", left+10);
			// 10 is the length of "/articles/", so "/articles/42_a.html" gives "42". A link without
			// that segment or a "_" after it takes the id key.
			String id = left < 0 || right < 0 ? resultObj.optString("id") : link.substring(left+10, right);
			result.setId(id);
		}else{
			String id = resultObj.optString("id");
			result.setId(id);
		}
		result.setCreateTime(resultObj.optLong("ctime"));

		// tags arrives as JSON array text; a malformed value sets the items to null, and an empty
		// array leaves them unset.
		String tags = resultObj.optString("tags");
		if(!TextUtils.isEmpty(tags)){
			try {
				JSONArray array = new JSONArray(tags);
				if(null!=array&&array.length()!=0){
					List<String> tagWords = new ArrayList<>();
					for(int i=0; i<array.length(); i++) {
						String word = array.optString(i);
						tagWords.add(word);
					}
					result.setItems(tagWords);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result.setItems((List<String>) null);
			}
		}
		return result;
	}
}
