/*
 * Turns a JSON array of article objects into UniversityArticle items and also sorts older articles
 * into a brochure group and a score group, each led by a header entry. parseList drives the work:
 * it resets the lists, maps each element through parseArticle(JSONObject), routes each result
 * through addToSection, and then joins the two groups into sections. getSections has data only
 * after parseList has run, and addToSection needs the group lists that parseList creates.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.ArticleEntry;
import com.norleren.artexam.model.UniversityArticle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrollmentParser extends BaseParse {
	private static final int CUTOFF_YEAR = 2016;
	/**
	 * Brochure entries followed by score entries, rebuilt on each parseList call.
	 */
	private List<ArticleEntry> sections;
	private List<ArticleEntry> brochureSections;
	private List<ArticleEntry> scoreSections;
	private List<ArticleEntry> pendingSections;
	
	@Override
	public Object parseObject(JSONObject json) throws JSONException {
		return parseArticle(json);
	}
	
	@Override
	public Object parseItem(String json) {
		return parseArticle(json);
	}


	public UniversityArticle parseArticle(String json) {

		return null;
	}

	@Override
	public List<UniversityArticle> parseList(String json) {
		List<UniversityArticle> articles = null;
		if (!TextUtils.isEmpty(json)) {
			// items is inherited from BaseParse; every list is recreated here, so a second call
			// starts from empty lists instead of adding to the first call's results.
			items = new ArrayList<UniversityArticle>();
			sections = new ArrayList<ArticleEntry>();
			brochureSections = new ArrayList<ArticleEntry>();
			scoreSections = new ArrayList<ArticleEntry>();
			
			try {
				JSONArray articlesArr = new JSONArray(json);
				for(int i = 0; i< articlesArr.length(); i++){
					UniversityArticle article = parseArticle(articlesArr.optJSONObject(i));
					items.add(article);
					addToSection(article);
				}
				// Headers are inserted at index 0 after the loop, so each group reads as its
				// header (type 1, a title and no article) followed by its articles (type 0).
				brochureSections.add(0, new ArticleEntry(1, "历年招生简章", null));
				scoreSections.add(0, new ArticleEntry(1, "历年招生分数", null));
				sections.addAll(brochureSections);
				sections.addAll(scoreSections);
			} catch (JSONException e) {
				e.printStackTrace();
				// If the text is not a JSON array, items ends up holding a single null, and
				// sections stays empty because the headers are never added.
				items.add(null);
			}
			articles = items;
		}
		return articles;
	}

	public UniversityArticle parseArticle(JSONObject json) throws JSONException {
		UniversityArticle article = new UniversityArticle();
		// Absent keys fall back to the opt defaults: empty strings, 0 for show_time and year, and
		// null lists when an array is missing.
		article.setId(json.optString("id"));
		article.setTitle(json.optString("title"));
		article.setUniversityTitle(json.optString("university_title"));
		article.setShowTime(json.optLong("show_time"));
		article.setUrl(json.optString("url"));
		article.setCateTags(parseIntList(json.optJSONArray("cate_tags")));
		article.setCateTagNames(parseStringList(json.optJSONArray("cate_tag_names")));
		article.setYear(json.optInt("year"));
		return article;		
	}

	private List<Integer> parseIntList(JSONArray arr) {
		List<Integer> ints = null;
		if(arr != null && arr.length() > 0){
			ints = new ArrayList<Integer>();
			try {
				for(int i = 0; i < arr.length(); i ++){
					// The loop stops at the first element that getInt cannot read, and the catch
					// appends one null, so [1, "a", 3] gives [1, null].
					ints.add(arr.getInt(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ints.add(null);
			}	
		}
		return ints;
	}
	
	private List<String> parseStringList(JSONArray arr) {
		List<String> strs = null;
		// Same pattern for strings: an absent or empty array gives null rather than an empty list,
		// and a failed read ends the list with a null.
		if(arr != null && arr.length() > 0){
			strs = new ArrayList<String>();
			try {
				for(int i = 0; i < arr.length(); i ++){
					strs.add(arr.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				strs.add(null);
			}
		}
		return strs;
	}

	/**
	 * Articles from CUTOFF_YEAR on are never grouped. A missing year reads as 0, so it counts as
	 * before the cutoff. An article carrying both tag names goes only to the brochure group, and one
	 * without tag names goes to neither.
	 */
	public void addToSection(UniversityArticle article) {
		if (article.getYear() < CUTOFF_YEAR && article.getCateTagNames() != null) {
			if (article.getCateTagNames().contains("招生简章")) {
				brochureSections.add(new ArticleEntry(0,
						null, article));
			} else if (article.getCateTagNames().contains("录取分数")) {
				scoreSections.add(new ArticleEntry(0,
						null, article));
			}
		}
	}

	public List<ArticleEntry> getSections() {
		return sections;
	}


}
