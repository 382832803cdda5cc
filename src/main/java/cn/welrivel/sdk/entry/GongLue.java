/*
 * Parses decrypted strategy-guide JSON into a list of GongLue holders with four text fields. Any
 * missing key or wrong type throws, the exception is caught, and the whole result becomes null.
 */
package cn.welrivel.sdk.entry;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略, 字段都是文字 (TextView.setText(int) 会被当成资源id)
 */
public class GongLue {
	public String title;
	public String readNum; // 阅读数
	public String datetime;
	public String url;

	/**
	 * 解析解密后的 gonglue 数据: [{"title","read_num","datetime","url"}];
	 * 为空或格式错误时返回null
	 */
	public static List<GongLue> pareJson(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			// A top-level value that is not an array gives null; an empty array gives an empty
			// list.
			JSONArray array = new JSONArray(result);
			List<GongLue> list = new ArrayList<GongLue>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				GongLue gongLue = new GongLue();
				gongLue.title = json.getString("title");
				// getString turns a numeric read_num such as 120 into "120", so the field stays
				// text.
				gongLue.readNum = json.getString("read_num");
				gongLue.datetime = json.getString("datetime");
				gongLue.url = json.getString("url");
				list.add(gongLue);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
