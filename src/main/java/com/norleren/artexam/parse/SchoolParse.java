/*
 * Builds ExamInfo records from a JSON array of school entries, mapping id, logo and name into the
 * name, code and date fields, plus city, location, progress details, feature tags and coordinates.
 * parseSchool fills each record. Its helper for feature tags also writes the featureTags field,
 * which parseSchool copies into the summary right after, so the two calls must stay in that order.
 */
package com.norleren.artexam.parse;

import com.norleren.artexam.model.ExamInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolParse extends BaseParse<ExamInfo> {
	/**
	 * Space-joined tags of the school parsed most recently; reset to empty on each
	 * parseFeatureTags call.
	 */
	private String featureTags;
	
	@Override
	public List<ExamInfo> parseList(String result) {
		// This local list hides the inherited items field, which stays untouched.
		List<ExamInfo> items=null;
		try {
			JSONArray array=new JSONArray(result);
			items = new ArrayList<ExamInfo>();
			for(int i=0; i<array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				items.add(parseSchool(obj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return items;
	}
	@Override
	public ExamInfo parseObject(JSONObject obj) throws JSONException {
		return parseSchool(obj);
	}

	@Override
	public ExamInfo parseItem(String result) {
		return parseString(result);
	}

	public ExamInfo parseString(String result){
		return null;
	}
	public ExamInfo parseSchool(JSONObject object) throws JSONException{
		ExamInfo school=new ExamInfo();
		school.setName(object.optString("id"));
		school.setCode(object.optString("logo"));
		school.setDate(object.optString("name"));
		school.setCity(object.optString("city"));
		school.setLocation(object.optString("city2"));
		school.setProgressStates(parseDetails(object.optJSONArray("details")));
		school.setTags(parseFeatureTags(object.optJSONArray("feature_tags")));
		school.setSummary(featureTags);
		school.setCoordinate(parseLocation(object.optJSONObject("location")));
		return school;
	}

	private ExamInfo.Coordinate parseLocation(JSONObject obj){
		if(null!=obj){
				ExamInfo.Coordinate coordinate= new ExamInfo.Coordinate();
				coordinate.setLatitude(obj.optDouble("lat"));
				coordinate.setLongitude(obj.optDouble("lon"));
				return coordinate;
		}
		return null;
	}
	private List<String> parseFeatureTags(JSONArray array){
		featureTags="";
		// An absent or empty tags array gives null tags and an empty summary.
		if(null==array||array.length()<=0)return null;
		List<String> tags=new ArrayList<String>();
		StringBuffer buffer=new StringBuffer();
		for(int i=0;i<array.length();i++){
			try {
				tags.add(array.getString(i));
				// Each tag is prefixed with a space, so ["a","b"] gives " a b".
				buffer.append(" "+array.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
				tags.add(null);
			}

		}
		featureTags = buffer.toString();
		return tags;
	}
	private List<ExamInfo.ProgressState> parseDetails(JSONArray array) {
		try {
			// Only the first details element is read; a missing or empty array fails here, and the
			// catch returns null.
			JSONObject obj = array.getJSONObject(0);
				List<ExamInfo.ProgressState> details=new ArrayList<ExamInfo.ProgressState>();
				ExamInfo.ProgressState detail=new ExamInfo.ProgressState();
				detail.setHasScoreArticle(obj.optBoolean("has_score_article"));//是否出分
				detail.setYear(obj.optInt("year"));//出分年份
				detail.setPassed(obj.optBoolean("has_admissions_article"));//是否录取
				details.add(detail);
				return details;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
