/*
 * Parses a JSON array of categories into PagedResult objects, each with its article items, and at
 * the same time fills entries with a flat list for display. parseList resets items and entries,
 * then calls parseCategory for each element; parseCategory adds a header slot and calls
 * parseItems, which adds one slot per article. parseObject and parseCategory write into entries,
 * so parseList must have run first on this instance.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.ArticleSlot;
import com.norleren.artexam.model.PagedResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParse extends BaseParse<PagedResult> {
	/**
	 * Flat order example: category A with two items and category B with none give header A, item,
	 * item, header B; headers use type 1 and items type 0.
	 */
	public List<ArticleSlot> entries;

	@Override
	public List<PagedResult> parseList(String result) {
		if(TextUtils.isEmpty(result)) return null;
		try {
			JSONArray array=new JSONArray(result);
			items = new ArrayList<PagedResult>();
			entries = new ArrayList<>();
			for(int i=0; i<array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				items.add(parseCategory(obj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return items;
	}


	public PagedResult parseCategory(JSONObject obj) throws JSONException {
		PagedResult category = new PagedResult();
		category.setOrder(obj.optInt("orider"));//类别顺序
		category.setId(obj.optInt("id"));//类别id
		category.setName(obj.optString("name"));//类别名称
		entries.add(new ArticleSlot(1,obj.optString("name"),null));
		category.setItems(parseItems(obj.optJSONArray("items")));//文章列表
		return category;
	}
	private List<PagedResult.ResultItem> parseItems(JSONArray array) {
		// A category with no items gets null rather than an empty list.
		if(null==array||array.length()<=0) return null;
		List<PagedResult.ResultItem> items=new ArrayList<PagedResult.ResultItem>();
		for(int i=0;i<array.length();i++){
			try {
				JSONObject obj = array.getJSONObject(i);
				PagedResult.ResultItem item=new PagedResult.ResultItem();

				item.setCode(obj.optString("id"));//文章编号
				item.setImageUrl(obj.optString("icon"));//文章图片
				item.setType(obj.optString("title"));//文章标题
				item.setOrder(obj.optInt("order"));//排序
				item.setStatus(obj.optInt("status"));//状态
				item.setLabel(obj.optString("link"));//链接
				item.setCateId(obj.optInt("cate_id"));//类型编号
				item.setRegion(obj.optString("type"));//类别名称
				item.setSummary(obj.optString("sub_title"));//副标题
				entries.add(new ArticleSlot(0,null,item));
				items.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
				// A null keeps each list index matching its array index.
				items.add(null);
			}
		}
		return items;
	}
			
	
	@Override
	public PagedResult parseObject(JSONObject obj) throws JSONException {
		return parseCategory(obj);
	}

	@Override
	public PagedResult parseItem(String result) {
		return parseString(result);
	}

	public PagedResult parseString(String result){
		return null;
	}
}
