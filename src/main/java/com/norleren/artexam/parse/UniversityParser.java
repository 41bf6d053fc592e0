/*
 * Groups a JSON array of universities by city into Section objects, where each university becomes
 * a Course. Each city group is led by an all-entry course, and the whole list is led by a region
 * section that holds only that entry. parseList drives the flow: findCityGroup searches the groups
 * built so far, parseUniversity turns each object into a Course, and parseDepartments fills that
 * course's department bundles.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.Course;
import com.norleren.artexam.model.Section;
import com.norleren.artexam.model.StringListBundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversityParser extends BaseParse<Section> {
	private static final String TAG = "UniversityParse";

	@Override
	public Section parseObject(JSONObject json) throws JSONException {
		return parseUniversities(json);
	}

	@Override
	public Section parseItem(String json) {
		return parseUniversities(json);
	}

	public Section parseUniversities(String json) {
		return null;
	}

	@Override
	public List<Section> parseList(String json) {
		try {
			JSONArray listArr = new JSONArray(json);
			// An empty array returns items as it already stands, without resetting it.
			if (listArr == null || listArr.length() == 0) {
				return items;
			}

			items = new ArrayList<Section>();
			for (int i = 0; i < listArr.length(); i++) {
				JSONObject universityObject = listArr.getJSONObject(i);
				String city = universityObject.optString("city");
				// Objects with an empty or missing city are left out of every group.
				if (!TextUtils.isEmpty(city)) {
					// Cities [X, Y, X] give group X with [all, u1, u3] and group Y with [all, u2],
					// in the order each city is first seen.
					Section group = findCityGroup(city);
					if (group == null) {
						group = new Section();
						group.setName(city);
						Course university = parseUniversity(universityObject);
						group.addCourse(university);

						Course course = new Course();
						course.setDescription("全部");
						course.setName("");
						// The all-entry is prepended after the first university is added, so it
						// sits at index 0 and later universities are appended after it.
						group.prependCourse(course);

						items.add(group);
					} else {
						Course university = parseUniversity(universityObject);
						group.addCourse(university);
					}
				}
			}
			// Added after the loop so findCityGroup never matches it during grouping; its name is
			// left unset and it lands at index 0, before every city. After an exception mid-loop,
			// this entry is not added and the groups built so far are returned.
			Section region = new Section();
			ArrayList<Course> courses = new ArrayList<Course>();
			Course course = new Course();
			course.setDescription("全部");
			course.setName("");
			courses.add(0, course);
			region.setCourses(courses);
			items.add(0, region);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	private Section findCityGroup(String city) {
		Section group = null;
		// Linear search by exact name, so each lookup makes one pass over the groups.
		for (int i = 0; i < items.size(); i++) {
			String name = items.get(i).getName();
			if (city.equals(name)) {
				group = items.get(i);
				break;
			}
		}
		return group;
	}

	private Course parseUniversity(JSONObject universityObject) throws JSONException {
		Course course = new Course();
		// JSON id becomes name and name becomes description.
		course.setName(universityObject.optString("id"));
		course.setDescription(universityObject.optString("name"));
		course.setStatus(universityObject.optInt("status"));
		// departments is read as text and reparsed, so when the key is absent the modules are left
		// unset.
		String departments = universityObject.optString("departments");
		if (!TextUtils.isEmpty(departments)) {
			course.setModules(parseDepartments(departments));
		}
		return course;
	}

	public Section parseUniversities(JSONObject json) throws JSONException {
		return null;
	}

	private List<StringListBundle> parseDepartments(String json) {
		List<StringListBundle> departments = null;
		try {
			JSONArray departmentArray = new JSONArray(json);
			if (departmentArray == null || departmentArray.length() == 0) {
				return departments;
			}
			departments = new ArrayList<StringListBundle>();
			for (int i = 0; i < departmentArray.length(); i++) {
				StringListBundle department = new StringListBundle();
				JSONObject obj = departmentArray.getJSONObject(i);
				department.setKey(obj.optString("name"));
				String professions_str = obj.optString("professions");
				if (!TextUtils.isEmpty(professions_str)) {
					JSONArray professions_arr = new JSONArray(professions_str);
					if (professions_arr != null && professions_arr.length() > 0) {
						List<String> professions = new ArrayList<String>();
						for (int j = 0; j < professions_arr.length(); j++) {
							professions.add(professions_arr.optString(j));
						}
						// Each department's professions are led by the same label used for the
						// leading entry; a department with no professions gets no tags.
						professions.add(0, "全部");
						department.setTags(professions);
					}
				}

				departments.add(department);
			}

			// After an exception, the departments read so far are returned without this leading
			// entry.
			StringListBundle majorCategory = new StringListBundle();
			majorCategory.setKey("全部");
			ArrayList<String> items = new ArrayList<String>();
			items.add("全部");
			majorCategory.setTags(items);
			departments.add(0, majorCategory);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return departments;
	}

}
