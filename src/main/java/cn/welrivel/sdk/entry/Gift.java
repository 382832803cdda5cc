/*
 * Parses decrypted gift JSON into a Gift that acts only as a holder for two lists of Gift items,
 * so the same class serves both as the container and as the item. pareJson catches a JSONException
 * from either level, so one malformed item makes the whole result null.
 */
package cn.welrivel.sdk.entry;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包. pareJson 返回的对象只用 sdkGifts 和 otherGifts 两个列表, 列表里的每项是一个礼包
 */
public class Gift {
	public List<Gift> sdkGifts; // 本游戏礼包
	public List<Gift> otherGifts; // 其它礼包

	public String id;
	public String name;
	public String intro;
	public int residual; // 剩余数量
	public String start_time;
	public String get_end; // 领取截止时间
	public String price;
	public String get_desc; // 兑换说明
	public String url; // 有url时打开网页, 不在sdk里领取
	public int status; // 0: 不能领取

	/**
	 * 解析解密后的 package 数据: {"sdk_gifts":[..],"other_gifts":[..]}, 每项
	 * {"id","name","intro","residual":int,"start_time","get_end","price","get_desc","status":int,"url"},
	 * 两个列表和 url 可缺省; 为空或格式错误时返回null
	 */
	public static Gift pareJson(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			Gift gift = new Gift();
			// optJSONArray gives null for a missing or non-array key, so each list field may be
			// null, which is not the same as an empty list.
			gift.sdkGifts = parseList(json.optJSONArray("sdk_gifts"));
			gift.otherGifts = parseList(json.optJSONArray("other_gifts"));
			return gift;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<Gift> parseList(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		List<Gift> list = new ArrayList<Gift>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			Gift gift = new Gift();
			// getString throws when a key is missing and turns a number into text; getInt below
			// also accepts a numeric string such as "5".
			gift.id = json.getString("id");
			gift.name = json.getString("name");
			gift.intro = json.getString("intro");
			gift.residual = json.getInt("residual");
			gift.start_time = json.getString("start_time");
			gift.get_end = json.getString("get_end");
			gift.price = json.getString("price");
			gift.get_desc = json.getString("get_desc");
			gift.status = json.getInt("status");
			// optString gives "" for a missing url, never null, so callers test for an empty
			// string.
			gift.url = json.optString("url");
			list.add(gift);
		}
		return list;
	}
}
