/*
 * Turns a JSON array of teacher records into FavoriteInfo objects with profile fields and a list
 * of classes. parseList and parseObject both call parseTeacher, which reads the profile with
 * defaulting opt calls and then parses the classes array, adding one Catalog per class. parseItem
 * always returns null.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.Catalog;
import com.norleren.artexam.model.FavoriteInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherParse extends BaseParse<FavoriteInfo> {
	private static final String TAG="FavoriteParse";

	@Override
	public List<FavoriteInfo> parseList(String result) {
		try {
			JSONArray array=new JSONArray(result);
			// An empty array returns the items field unchanged, null on a fresh parser.
			if(null==array||array.length()==0) return items;
			items = new ArrayList<FavoriteInfo>();
			for(int i=0; i<array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				items.add(parseTeacher(obj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Also reached when a teacher's classes value is bad, because parseTeacher passes that
			// error up, so one bad record turns the whole call into null.
			return null;
		}
		return items;
	}
				
	@Override
	public FavoriteInfo parseObject(JSONObject obj) throws JSONException {
		return parseTeacher(obj);
	}

	@Override
	public FavoriteInfo parseItem(String result) {
		return parseString(result);
	}

	public FavoriteInfo parseString(String result){
		return null;
	}

	public FavoriteInfo parseTeacher(JSONObject object) throws JSONException{

		FavoriteInfo teacher = new FavoriteInfo();
		teacher.setUserId(object.optString("user_id"));//创建人的id
		teacher.setTeachTopic(object.optString("teacher_id"));//老师ID
		teacher.setHeadImg(object.optString("head_img"));//头像
		teacher.setUserName(object.optString("user_name"));//老师用户名称
		teacher.setRealName(object.optString("real_name"));//老师名称
		teacher.setGraduated(object.optString("graduated"));//毕业院校
		teacher.setProfession(object.optString("profession"));//职称
		teacher.setSummary(object.optString("summary"));//详细介绍
		teacher.setTeachAges(object.optInt("teach_ages"));//教龄
		teacher.setStartPrice(object.optInt("start_price"));//每小时课程价格
		teacher.setDistance(object.optDouble("distance"));//距离
		String classes = object.optString("classes");
		// classes must be JSON array text of objects; anything else throws JSONException out of
		// this method.
		if(!TextUtils.isEmpty(classes)){
			JSONArray array = new JSONArray(classes);
			if(null!=array&&array.length()>0){
				for(int i=0;i<array.length();i++){
					Catalog catalog = new Catalog();
					JSONObject classObj = array.getJSONObject(i);
					catalog.setTitle(classObj.optString("name"));   //班级名称
					catalog.setDescription(classObj.optString("subject_name")); //班级相关科目
					// Classes are appended to the teacher in array order.
					teacher.addClass(catalog);
				}
			}
		}
		return teacher;
	}
}
