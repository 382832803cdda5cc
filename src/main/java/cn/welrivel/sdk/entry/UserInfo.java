/*
 * Holds one saved account and writes it to a JSON string for storage. The name and password are
 * fixed at construction; the login count can be changed.
 */
package cn.welrivel.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机保存的账号, 读回见 UserJsonParserUtil
 */
public class UserInfo {
	private String userName;
	private String userPassword;
	/**
	 * There is a setter only; the phone is not part of toJson.
	 */
	private String phone;
	private long loginTimes;

	public UserInfo(String userName, String userPassword) {
		this.userName = userName;
		this.userPassword = userPassword;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getLoginTimes() {
		return loginTimes;
	}

	public void setLoginTimes(long loginTimes) {
		this.loginTimes = loginTimes;
	}

	/**
	 * {"userName":..,"userPassword":..,"times":..}, 手机号不保存
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userName", userName);
			json.put("userPassword", userPassword);
			// The key is "times", not the field name, so code that reads this JSON back must use
			// "times".
			json.put("times", loginTimes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
