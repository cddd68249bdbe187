/*
 * Parses server JSON responses with org.json into model objects. getWeeks and getFrees read a
 * "data" array of exhibitions and prefix each image path with a fixed host unless the value is
 * exactly "http:". getWeeks also reads expo_people. getLibraryName and getUserLogin check "code"
 * first and read "data" only when the code is 0. A missing key or a value of the wrong type throws
 * JSONException to the caller, so no partial list is returned.
 */
package com.briravel.exhibitionforhd.utils;

import com.briravel.exhibitionforhd.model.DataInner;
import com.briravel.exhibitionforhd.model.LibraryInner;
import com.briravel.exhibitionforhd.model.UserInner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

	// 解析展览列表（含展览人）
	public static List<DataInner> getWeeks(String request)
			throws JSONException {
		JSONObject json = new JSONObject(request);
		List<DataInner> fees = new ArrayList<DataInner>();
		JSONArray jsonArray = json.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			DataInner freeModel = new DataInner();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// The test is exact equality. Only the literal "http:" is kept as is, and every other
			// value has the host prepended. Example: "/uploads/a.jpg" becomes the host followed by
			// "/uploads/a.jpg".
			if (!jsonObject.getString("expo_cover").equals("http:")) {
				freeModel.setExpo_cover("http://www.exhibition.example"
						+ jsonObject.getString("expo_cover"));
			} else {
				freeModel.setExpo_cover(jsonObject.getString("expo_cover"));
			}
			if (!jsonObject.getString("expo_p_cover").equals("http:")) {
				freeModel.setExpo_p_cover("http://www.exhibition.example"
						+ jsonObject.getString("expo_p_cover"));
			} else {
				freeModel.setExpo_p_cover(jsonObject.getString("expo_p_cover"));
			}
			if (!jsonObject.getString("big_img").equals("http:")) {
				freeModel.setBig_img("http://www.exhibition.example"
						+ jsonObject.getString("big_img"));
			} else {
				freeModel.setBig_img(jsonObject.getString("big_img"));
			}
			// getInt accepts a number or a numeric string. Anything else throws and aborts the
			// whole parse.
			freeModel.setId(jsonObject.getInt("id"));
			freeModel.setCategory_id(jsonObject.getInt("category_id"));
			freeModel.setExpo_name(jsonObject.getString("expo_name"));
			freeModel.setExpo_people(jsonObject.getString("expo_people"));
			freeModel.setTitle(jsonObject.getString("title"));
			freeModel.setP_c_content(jsonObject.getString("p_c_content"));
			freeModel.setPreface(jsonObject.getString("preface"));
			freeModel.setIsfree(jsonObject.getInt("isfree"));
			// pagenumb is the page count that DownloadService later reports beside download
			// progress.
			freeModel.setPagenumb(jsonObject.getInt("pagenumb"));

			fees.add(freeModel);
		}
		return fees;
	}

	// 免费接受处理
	public static List<DataInner> getFrees(String request)
			throws JSONException {
		JSONObject json = new JSONObject(request);
		List<DataInner> fees = new ArrayList<DataInner>();
		JSONArray jsonArray = json.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			DataInner freeModel = new DataInner();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			if (!jsonObject.getString("expo_cover").equals("http:")) {
				freeModel.setExpo_cover("http://www.exhibition.example"
						+ jsonObject.getString("expo_cover"));
			} else {
				freeModel.setExpo_cover(jsonObject.getString("expo_cover"));
			}
			if (!jsonObject.getString("expo_p_cover").equals("http:")) {
				freeModel.setExpo_p_cover("http://www.exhibition.example"
						+ jsonObject.getString("expo_p_cover"));
			} else {
				freeModel.setExpo_p_cover(jsonObject.getString("expo_p_cover"));
			}
			if (!jsonObject.getString("big_img").equals("http:")) {
				freeModel.setBig_img("http://www.exhibition.example"
						+ jsonObject.getString("big_img"));
			} else {
				freeModel.setBig_img(jsonObject.getString("big_img"));
			}
			freeModel.setId(jsonObject.getInt("id"));
			freeModel.setCategory_id(jsonObject.getInt("category_id"));
			freeModel.setExpo_name(jsonObject.getString("expo_name"));
			freeModel.setTitle(jsonObject.getString("title"));
			freeModel.setP_c_content(jsonObject.getString("p_c_content"));
			freeModel.setPreface(jsonObject.getString("preface"));
			freeModel.setIsfree(jsonObject.getInt("isfree"));
			freeModel.setPagenumb(jsonObject.getInt("pagenumb"));
			fees.add(freeModel);
		}
		return fees;
	}

	// 解析图书馆列表
	public static List<LibraryInner> getLibraryName(
			String request) throws JSONException {
		JSONObject json = new JSONObject(request);
		List<LibraryInner> fees = new ArrayList<LibraryInner>();
		int code = json.getInt("code");
		// A non-zero code returns an empty list instead of throwing. A missing "code" key still
		// throws.
		if (code == 0) {
			JSONArray jsonArray = json.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				LibraryInner model = new LibraryInner();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				model.setId(jsonObject.getInt("id"));
				model.setLibname(jsonObject.getString("libname"));
				fees.add(model);
			}
		}

		return fees;
	}

	// 解析用户登陆***************************************************登陆

	public static UserInner getUserLogin(String request)
			throws JSONException {

		JSONObject json = new JSONObject(request);
		int code = json.getInt("code");
		UserInner model = new UserInner();
		// The code is stored in every case, so the caller can tell a failed login apart. When the
		// code is non-zero, the other fields keep their defaults.
		model.setCode(code);
		if (json.getInt("code") == 0) {
			JSONObject jsonObject = json.getJSONObject("data");
			model.setId(jsonObject.getInt("id"));
			model.setUsername(jsonObject.getString("username"));
			model.setEmail(jsonObject.getString("email"));
			model.setType(jsonObject.getString("type"));
		}
		return model;
	}

}
