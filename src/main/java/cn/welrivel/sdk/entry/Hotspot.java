/*
 * Parses decrypted news JSON into a tree of Hotspot items, where each item may hold a nested list
 * of the same type. A JSONException at any depth is caught in parseJsonList, so the whole result
 * becomes null.
 */
package cn.welrivel.sdk.entry;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点资讯, 每条可带若干子资讯
 */
public class Hotspot {
	private String title;
	private String date;
	private String cover; // 封面图片url
	private String url;
	/**
	 * null when sub_hotspots is absent, not an empty list.
	 */
	private List<Hotspot> subHotspots;

	public String getTitle() {
		return title;
	}
	public String getDate() {
		return date;
	}
	public String getCover() {
		return cover;
	}
	public String getUrl() {
		return url;
	}
	public List<Hotspot> getSubHotspots() {
		return subHotspots;
	}

	/**
	 * 解析解密后的 tweet 数据:
	 * [{"title","date","cover","url","sub_hotspots":[{"title","date","cover","url"}]}],
	 * date 和 sub_hotspots 可缺省; 为空或格式错误时返回null
	 */
	public static List<Hotspot> parseJsonList(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			return parseArray(new JSONArray(result));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<Hotspot> parseArray(JSONArray array) throws JSONException {
		List<Hotspot> list = new ArrayList<Hotspot>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			Hotspot hotspot = new Hotspot();
			hotspot.title = json.getString("title");
			// date is optional: optString gives "" when it is missing. title, cover and url throw.
			hotspot.date = json.optString("date");
			hotspot.cover = json.getString("cover");
			hotspot.url = json.getString("url");
			JSONArray subArray = json.optJSONArray("sub_hotspots");
			if (subArray != null) {
				// The same parser runs for every level, so nested items may carry their own
				// sub_hotspots to any depth.
				hotspot.subHotspots = parseArray(subArray);
			}
			list.add(hotspot);
		}
		return list;
	}
}
