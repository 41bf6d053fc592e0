/*
 * Turns a server reply, given as JSON text or raw bytes, into one object holding the code, data
 * and msg fields, plus total for paged replies. Text that is not a JSON object becomes
 * CODE_INVALID_FORMAT with an empty data string instead of an exception.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.api.ErrorCodes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器响应返回
 */
public class ApiResponse {
	public int code;
	public String data;
	public String msg;

	public int total; //分页数据的总数

	/**
	 * 快速解析JSON格式的数据
	 */
	public static ApiResponse parseJson(String json){
		ApiResponse result=new ApiResponse();
		try {
			JSONObject obj=new JSONObject(json);
			// optString and optInt fall back to an empty string and 0, so a missing key never
			// fails, and a reply without code reads as code 0.
			result.data=obj.optString("data");
			result.code=obj.optInt("code");
			result.msg=obj.optString("msg");
		} catch (JSONException e) {
			result.code=ErrorCodes.CODE_INVALID_FORMAT;
			result.data="";
			result.msg="未知的数据结构";
		}
		return result;
	}

	/**
	 * 分页数据解析方法
	 */
	public static ApiResponse parsePaged(String json){
		ApiResponse result=new ApiResponse();
		try {
			JSONObject obj=new JSONObject(json);
			result.data=obj.optString("data");
			result.code=obj.optInt("code");
			result.msg=obj.optString("msg");
			result.total=obj.optInt("total");
		} catch (JSONException e) {
			result.code=ErrorCodes.CODE_INVALID_FORMAT;
			result.data="";
			result.msg="未知的数据结构";
		}
		return result;
	}

	/**
	 * 快速解析字节格式的Json数据
	 */
	public static ApiResponse parseBytes(byte[] uchar) {
		ApiResponse result;
		String json=new String(uchar);
		if(TextUtils.isEmpty(json)){
			result=new ApiResponse();
			result.code=ErrorCodes.CODE_EMPTY_DATA;
			result.data="";
			result.msg="获取数据为空，请重试";
		}else{
			result = parseJson(json);
		}
		return result;
	}
}
