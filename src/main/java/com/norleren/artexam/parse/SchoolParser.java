/*
 * Maps one school JSON object onto an ExamDetail, with helpers filling the tag lists, departments,
 * location and yearly enrollment details. parseSchool must set schoolId before parseEnrollments
 * runs, because every ExamSection copies that id into its title, body and footer. The helpers
 * treat an absent or empty array as null, and those that read element by element put null in place
 * of an unreadable element. If the top-level text is not a JSON object, parseSchool returns null.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.ExamDetail;
import com.norleren.artexam.model.ExamDetail.ExamSection;
import com.norleren.artexam.model.ExamDetail.ExamSection.Span;
import com.norleren.artexam.model.ExamDetail.Position;
import com.norleren.artexam.model.StringListBundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolParser {
	private String schoolId;
	private JSONObject schoolObject;
	
	public ExamDetail parseSchool(String json) {
		ExamDetail ed = null; 
		try {
			JSONObject schoolObject = new JSONObject(json);
			// Set first because parseEnrollments, called further down, reads this field for every
			// section.
			schoolId = schoolObject.optString("id");
			ed = new ExamDetail();			
			// Keys land in fields with different names, for example city in name, name in code and
			// id in title, so read the key on each line rather than the setter's name.
			ed.setName(schoolObject.optString("city"));
			ed.setCode(schoolObject.optString("name"));
			ed.setTitle(schoolObject.optString("id"));
			ed.setStatus(schoolObject.optInt("status"));
			ed.setDescription(schoolObject.optString("city2"));
			ed.setPriority(schoolObject.optInt("priority"));
			ed.setOrder(schoolObject.optInt("order"));
			ed.setImageUrl(schoolObject.optString("logo"));
			ed.setSubtitle(schoolObject.optString("address"));
			ed.setRemark(schoolObject.optString("find_score_url"));
			ed.setSummary(schoolObject.optString("website"));
			JSONArray tags = schoolObject.optJSONArray("feature_tags");
			ed.setTags(parseStringList(tags));
			// The same feature_tags array feeds both the tag list and a space-joined string.
			ed.setRegionName(parseJoinedString(tags));
			ed.setModules(parseDepartments(schoolObject.optJSONArray("departments")));
			ed.setPosition(parseLocation(schoolObject.optJSONObject("location"))); 
			ed.setSections(parseEnrollments(schoolObject.optJSONArray("details")));
			ed.setHighlights(parseStringList(schoolObject.optJSONArray("tel")));
			
		} catch (JSONException e) {
			e.printStackTrace();
			ed = null;
		}
		return ed;
	}
	
	private List<String> parseStringList(JSONArray arr) {
		List<String> strings = null;
		// Each element is caught on its own, so an unreadable one becomes null and the loop
		// carries on; an absent or empty array gives null.
		if (arr != null && arr.length() > 0) {
			strings = new ArrayList<String>();
			for (int i = 0; i < arr.length(); i++) {
				try {
					strings.add(arr.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
					strings.add(null);			    		
				}
			}
		}
		return strings;
	}
	
	private String parseJoinedString(JSONArray arr) {
		String joinStr = null;
		if (arr != null && arr.length() > 0) {
			StringBuffer builder = new StringBuffer();
			for (int i = 0; i < arr.length(); i++) {
				try {
					// Each value is preceded by a space, so ["a", "b"] gives " a b" with a leading
					// space; a failed read adds nothing.
					builder.append(" " + arr.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
					builder.append("");			    		
				}
			}
			joinStr = builder.toString();
		}
		return joinStr;
	}
	
	private List<ExamSection> parseEnrollments(JSONArray enrollmentArray) {
		List<ExamSection> sections = null;
		if (enrollmentArray != null && enrollmentArray.length() > 0) {
			sections = new ArrayList<ExamSection>();
			for (int i = 0; i < enrollmentArray.length(); i++) {
				JSONObject enrollmentObject;
				try {
					// A non-object element becomes null in its slot, later elements are still
					// parsed, and the year is stored as the section index.
					enrollmentObject = enrollmentArray.getJSONObject(i);
					ExamSection es = new ExamSection();
					es.setIndex(enrollmentObject.optInt("year"));
					es.setProfession(enrollmentObject.optString("prof"));
					es.setStudentSources(parseStringList(enrollmentObject.optJSONArray("stu_source")));
					es.setTitle(schoolId);
					es.setAcceptSources(parseStringList(enrollmentObject.optJSONArray("accept_source")));
					es.setBody(schoolId);
					es.setExamAddresses(parseStringList(enrollmentObject.optJSONArray("exam_address")));
					es.setFooter(schoolId);
					// last_score and score become the two score ranges. Either is
					// null when absent.
					es.setLastScoreRange(parseScoreRange(enrollmentObject.optJSONObject("last_score")));
					es.setScoreRange(parseScoreRange(enrollmentObject.optJSONObject("score")));
					es.setHasFeatureStudents(enrollmentObject.optBoolean("has_feature_stu"));
					es.setWeight(enrollmentObject.optInt("count"));
					es.setHasAdmissionsArticle(enrollmentObject.optBoolean("has_admissions_article"));
					es.setHasScoreArticle(enrollmentObject.optBoolean("has_score_article"));
					sections.add(es);
				} catch (JSONException e) {
					e.printStackTrace();
					sections.add(null);					
				}
			}
		}
		return sections;
	}

	private Span parseScoreRange(JSONObject object) {
		Span span = null;
		if (object != null) {
			span = new Span();
			// A missing start or end reads as 0 through optInt.
			span.setStart(object.optInt("start"));
			span.setEnd(object.optInt("end"));
		}
		return span;
	}

	private Position parseLocation(JSONObject object) {
		Position p = null;
		if (object != null) {
			p = new Position();
			// optDouble yields NaN for a missing coordinate.
			p.setLatitude(object.optDouble("lat"));
			p.setLongitude(object.optDouble("lon"));
		}
		return p;
	}

	private List<StringListBundle> parseDepartments(JSONArray arr) {
		List<StringListBundle> departments = null;
		try {
			if (arr == null || arr.length() == 0) {
				return departments;
			}
			departments = new ArrayList<StringListBundle>();
			JSONObject obj = null;
			for (int i = 0; i < arr.length(); i++) {
				StringListBundle department = new StringListBundle();
				// After the loop, obj still holds the last department, and that department's tags
				// array supplies the header's items below.
				obj = arr.getJSONObject(i);
				department.setKey(obj.optString("name"));
				// optString returns the JSON text when professions is a real array, and the value
				// also works as a string holding an array, so both forms are reparsed here. A
				// value that is not an array throws and ends the whole loop.
				String professions_str = obj.optString("professions");
				if (!TextUtils.isEmpty(professions_str)) {
					JSONArray professions_arr = new JSONArray(professions_str);
					if (professions_arr != null && professions_arr.length() > 0) {
						List<String> professions = new ArrayList<String>();
						for (int j = 0; j < professions_arr.length(); j++) {
							professions.add(professions_arr.optString(j));
						}
						// Each non-empty profession list gets the all-professions label at index
						// 0.
						professions.add(0, "全部专业");
						department.setTags(professions);
					}
				}

				departments.add(department);
			}

			// The all-departments entry goes first, so n departments give n + 1 entries. After an
			// exception, the entries parsed so far are returned without this entry.
			StringListBundle majorCategory = new StringListBundle();
			majorCategory.setKey("全部院系");
			ArrayList<String> items = new ArrayList<String>();
			items.add("全部专业");
			majorCategory.setTags(items);
			majorCategory.setItems(parseStringList(obj.optJSONArray("tags")));
			departments.add(0, majorCategory);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return departments;
	}
}
