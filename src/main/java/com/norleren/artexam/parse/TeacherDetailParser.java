/*
 * Builds a TeacherDetail from one teacher JSON object, with helpers for photos, experiences,
 * classes, service area and videos. Each nested value is read with optString and reparsed as a
 * JSON array, which accepts either a real array or a string holding one. A missing key yields an
 * empty string that fails to parse, so that helper returns null. The helpers catch their own
 * JSONExceptions, so parseTeacher(String) returns null when the top-level text is not a JSON
 * object. For an empty array, photos, experiences and videos come back as empty lists, while
 * classes comes back as null.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.Catalog;
import com.norleren.artexam.model.ProfileDetail;
import com.norleren.artexam.model.Tag;
import com.norleren.artexam.model.TeacherDetail;
import com.norleren.artexam.model.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDetailParser extends BaseParse {
	private static final String TAG = "TeacherDetailParse";
	
	@Override
	public Object parseObject(JSONObject json) throws JSONException {
		return parseTeacher(json);
	}
	@Override
	public Object parseItem(String json) {
		return parseTeacher(json);
	}

	@Override
	public List<TeacherDetail> parseList(String json) {
		return null;
	}

	public TeacherDetail parseTeacher(JSONObject json) throws JSONException{
		return null;
	}
	
	public TeacherDetail parseTeacher(String json) {
		try {
			JSONObject teacherObj = new JSONObject(json);
			TeacherDetail teacher = new TeacherDetail();
			// Flat fields use the opt getters, so absent strings become empty and absent numbers
			// and booleans become 0 and false; ext_no is stored as the introduction.
			teacher.setId(teacherObj.optString("_id"));
			
			teacher.setUserId(teacherObj.optString("user_id"));
			teacher.setViewTotal(teacherObj.optInt("view_total"));
			teacher.setViewToday(teacherObj.optInt("view_today"));
			
			teacher.setOrderCount(teacherObj.optInt("order_count"));
			teacher.setTotalMoney(teacherObj.optInt("total_money"));
			
			teacher.setHeadImg(teacherObj.optString("head_img"));
			teacher.setRealName(teacherObj.optString("real_name"));
			teacher.setGraduated(teacherObj.optString("graduated"));
			teacher.setProfession(teacherObj.optString("profession"));
			teacher.setListening(teacherObj.optBoolean("is_listening"));
			teacher.setSummary(teacherObj.optString("summary"));
			teacher.setDetail(teacherObj.optString("details"));
			teacher.setTeachAddress(teacherObj.optString("teach_address"));
			teacher.setTeachAge(teacherObj.optInt("teach_ages"));
			teacher.setStatus(teacherObj.optInt("status"));
			teacher.setReason(teacherObj.optString("reason"));
			teacher.setLearnDesc(teacherObj.optString("learn_desc"));
			teacher.setShowDesc(teacherObj.optString("show_desc"));
			teacher.setCaseDesc(teacherObj.optString("case_desc"));
			teacher.setFeatureDesc(teacherObj.optString("feature_desc"));
			teacher.setIntroduction(teacherObj.optString("ext_no"));

			// photos
			List<String> photos = parsePhotos(teacherObj.optString("photos"));
			teacher.setPhotos(photos);
			// experiences
			List<ProfileDetail> experiences = parseExperiences(teacherObj.optString("experiences"));
			teacher.setExperiences(experiences);
			// classes
			List<Catalog> catalogs = parseClasses(teacherObj.optString("classes"));
			teacher.setClasses(catalogs);
			// area_range
			Map<String, Object> rangeDatas = parseAreaRange(teacherObj.optString("area_range"));
			// A null map means area_range did not parse, so all four range fields stay unset.
			if (rangeDatas != null) {
				teacher.setClassRange((String) rangeDatas.get("range"));
				// is_all is stored as a Boolean and becomes "true" or "false"; when the map lacks
				// it, as after an empty array, String.valueOf gives "null".
				teacher.setRangeLists((List<String>) rangeDatas.get("ranges"));
				teacher.setRangeIsAll(String.valueOf(rangeDatas.get("is_all")));
				teacher.setRangeCity((String) rangeDatas.get("city"));
			}
			// videos
			List<VideoInfo> videos = parseVideos(teacherObj.optString("videos"));
			teacher.setVideos(videos);			
			return teacher;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only the first array element is read. The map holds is_all and city, plus range and ranges
	 * when dist is a non-empty array; an empty array gives an empty map and unparsable text gives
	 * null.
	 */
	private Map<String, Object> parseAreaRange(String json) {
		Map<String, Object> data = new HashMap<String, Object>();
		JSONArray rangesObj;
		try {
			rangesObj = new JSONArray(json);
			if (rangesObj == null || rangesObj.length() == 0) {
				return data;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		String dist = null;
		try {
			JSONObject object = rangesObj.getJSONObject(0);
			dist = object.optString("dist");
			data.put("is_all", object.optBoolean("is_all"));
			data.put("city", object.optString("city"));
			// Without dist there is nothing to split, so the map is returned with only is_all and
			// city.
			if (TextUtils.isEmpty(dist)) {
				return data;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray rangeArray = null;
		try {
			// dist is itself JSON text for an array; if it fails to parse, rangeArray stays null
			// and neither range key is added.
			rangeArray = new JSONArray(dist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<String> rangeList = new ArrayList<String>();
		StringBuffer rangeBuffer = new StringBuffer("");
		// Ranges are joined with no separator, so dist ["A", "B"] gives range "AB" and ranges [A,
		// B].
		if(rangeArray != null && rangeArray.length() > 0){
			rangeBuffer.append("");
			for(int i = 0; i < rangeArray.length(); i++){
				String range = rangeArray.optString(i);
				rangeBuffer.append(range);
				rangeList.add(range);
			}
			data.put("range", rangeBuffer.toString());
			data.put("ranges", rangeList);
		}
		return data;
	}
	/**
	 * Any JSONException, including one from a single non-object element, throws away the videos
	 * read so far and returns null; an empty array returns an empty list.
	 */
	private List<VideoInfo> parseVideos(String json) {
		List<VideoInfo> lists = new ArrayList<VideoInfo>();
		try {
			JSONArray videoList = new JSONArray(json);
			if (videoList != null && videoList.length() > 0) {
				for (int i = 0; i < videoList.length(); i++) {
					JSONObject video = videoList.getJSONObject(i);
					
					VideoInfo videoInfo = new VideoInfo();
					videoInfo.setTitle(video.optString("title"));
					videoInfo.setId(video.optString("id"));
					videoInfo.setPreview(video.optString("preview"));
					videoInfo.setType(video.optString("type"));
					videoInfo.setUrl(video.optString("url"));
					lists.add(videoInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return lists;
	}
	
	private List<String> parsePhotos(String json) {
		List<String> photos = new ArrayList<String>();
		try {
			// Any JSONException, from the text or from an element, returns null for the whole list
			// rather than the photos read so far.
			JSONArray photoList = new JSONArray(json);
			if (photoList != null && photoList.length() > 0) {
				for (int i = 0; i < photoList.length(); i++) {
					String photo = photoList.getString(i);
					photos.add(photo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return photos;
	}

	private List<ProfileDetail> parseExperiences(String json) {
		List<ProfileDetail> profiles = new ArrayList<ProfileDetail>();
		try {
			JSONArray experiencesList = new JSONArray(json);
			if (experiencesList != null && experiencesList.length() > 0) {
				for (int i = 0; i < experiencesList.length(); i++) {
					ProfileDetail profile = new ProfileDetail();
					JSONObject experienceObj = experiencesList.getJSONObject(i);
					// Keys map onto generic fields: school to title, grade to subtitle, profession
					// to description and start_year to summary.
					profile.setTitle(experienceObj.optString("school"));
					profile.setSubtitle(experienceObj.optString("grade"));
					profile.setDescription(experienceObj.optString("profession"));
					profile.setSummary(experienceObj.optString("start_year"));
					String teachers = experienceObj.optString("teachers");
					if (!TextUtils.isEmpty(teachers)) {
						// teachers text that is not a JSON array throws, and that returns null for
						// the whole experience list.
						JSONArray teacherArray = new JSONArray(teachers);
						if(teacherArray != null && teacherArray.length() > 0){
							// Each teacher becomes a tag and is also appended with a trailing
							// comma, so ["A", "B"] gives code "A,B,".
							StringBuffer teacherBuffer = new StringBuffer();
							for(int j = 0; j < teacherArray.length(); j++){
								String teacher = teacherArray.optString(j);
								teacherBuffer.append(teacher + ",");
								profile.addTag(teacher);
							}
							profile.setCode(teacherBuffer.toString());
						}
					}
					profiles.add(profile);
				}	
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return profiles;
	}
	
	private List<Catalog> parseClasses(String json) {
		List<Catalog> catalogs = null;
		try {
			JSONArray classesList = new JSONArray(json);
			// Unlike photos and videos, an empty classes array yields null, not an empty list.
			if (classesList == null || classesList.length() == 0) {
				return catalogs;
			}
			catalogs = new ArrayList<Catalog>();
			for (int i = 0; i < classesList.length(); i++) {
				Catalog catalog = new Catalog();
				JSONObject classObj = classesList.getJSONObject(i);
				catalog.setDescription(classObj.optString("subject_name"));
				catalog.setTitle(classObj.optString("name"));
				catalog.setCode(classObj.optString("id"));
				// type and subject are reread from their text too, but a failure in either only
				// nulls that field for this class, because those helpers catch their own
				// exceptions.
				catalog.setTags(parseClassTypes(classObj.optString("type")));
				catalog.setSubjectIds(parseSubjects(classObj.optString("subject")));
				catalogs.add(catalog);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return catalogs;
	}

	private List<Tag> parseClassTypes(String json) {
		List<Tag> tags = null;
		try {
			JSONArray typeList = new JSONArray(json);
			if (typeList == null || typeList.length() == 0) {
				return tags;
			}
			tags = new ArrayList<Tag>();
			for (int i = 0; i < typeList.length(); i++) {
				Tag tag = new Tag();
				JSONObject typeObj = typeList.getJSONObject(i);
				// The price is stored in the tag's count.
				tag.setCount(typeObj.optInt("price"));
				tag.setName(typeObj.optString("name"));
				tags.add(tag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return tags;
	}
	
	private List<Integer> parseSubjects(String json) {
		List<Integer> categoryIds = null;
		try {
			JSONArray subjectArray = new JSONArray(json);
			if (subjectArray == null || subjectArray.length() == 0) {
				return categoryIds;
			}
			categoryIds = new ArrayList<Integer>();
			for (int i = 0; i < subjectArray.length(); i++) {
				// An element that getInt cannot read returns null for the whole id list.
				int subjectId = subjectArray.getInt(i);
				categoryIds.add(subjectId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return categoryIds;
	}
}
