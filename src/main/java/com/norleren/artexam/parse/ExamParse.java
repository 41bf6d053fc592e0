/*
 * Hands list parsing to EnrollmentParser and returns the sections it collects, keeping them in
 * items; the single-object and single-item paths both return null.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.ArticleEntry;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamParse extends BaseParse<ArticleEntry> {
	
	@Override
	public List<ArticleEntry> parseList(String result) {
		// Null or empty text returns null without creating a parser.
		if(TextUtils.isEmpty(result)) return null;
		EnrollmentParser parser=new EnrollmentParser();
		parser.parseList(result);
		items = parser.getSections();
		return items;
	}
				
	@Override
	public ArticleEntry parseObject(JSONObject obj) throws JSONException {
		return parseExam(obj);
	}

	@Override
	public ArticleEntry parseItem(String result) {
		return parseString(result);
	}

	public ArticleEntry parseString(String result){
		return null;
	}

	public ArticleEntry parseExam(JSONObject obj) throws JSONException{
		return null;
	}
	
}
