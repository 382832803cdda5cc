/*
 * Wraps account, config, news, guide and gift endpoints in blocking methods that all build a
 * request the same way. A JSON parameter object, plus whatever getCommonsdkParms puts into it, is
 * encrypted with a key derived from the current Unix-second timestamp. It is then sent as the
 * query values ct, ac, ts and p through the inherited getUrl and doRequest. The user id comes from
 * the static uid, which getInstance copies from WelrivelService.mSession, so account calls should
 * go through getInstance after a session exists. Most methods return the raw response text;
 * getTweet, getGongLue, getGifts and loginDevice instead pass it through parseJsonData, which
 * decrypts data.d with a key derived from data.ts the same way.
 */
package cn.welrivel.sdk.api;

import android.content.Context;

import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.util.Logger;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号相关请求
 *
 */
public class ApiClientAccount extends ApiClient{
	/**
	 * Single shared instance, created on the first getInstance call with that call's Context;
	 * Contexts passed on later calls are not used to rebuild it.
	 */
	static ApiClientAccount apiClientAccount ;
	public  ApiClientAccount(Context context ){
		super(context);
	}
	/**
	 * User id written into user_id by most methods; being static and only refreshed inside
	 * getInstance, a kept reference goes on sending the old id after a session change until
	 * getInstance runs again; it is 0 before any session is seen.
	 */
	private static int uid;
	public static ApiClientAccount getInstance(Context context) {
		if(apiClientAccount==null){
			apiClientAccount=new ApiClientAccount(context);
		}
		// Runs on every call, not just the first, so uid follows the current session; a null
		// session leaves uid at its previous value.
		if(WelrivelService.mSession!=null){
			uid=WelrivelService.mSession.sessionId;
		}
		return apiClientAccount;
	}
	/**
	 * Asks the server for a verification code for phone, with pos forwarded unchanged; returns the
	 * undecoded response, or null if any step fails.
	 */
	public String sendCode(String phone,int pos){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("phone", phone);
			paramJson.put("pos", pos);
			getCommonsdkParms(paramJson);
			// Whole seconds since the epoch as text, e.g. 1234567890123 ms gives "1234567890";
			// this one string is both the ts query value and the seed of the payload key, so the
			// two must come from the same variable.
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			// Key is getEvenStr applied to the MD5 text repeated twice; parseJsonData builds its
			// decrypt key from a response ts in exactly this way, so a change here must be matched
			// there.
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			// Serialized only after getCommonsdkParms has been given the object, so anything it
			// adds is encrypted into p too; moving that call below this line would drop those
			// fields.
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			// send_code has no ac value, unlike the user endpoints.
			map.put("ct", "send_code");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("send_code url = " + url);
			// A null stream is reported as null, the same as an exception, so callers cannot tell
			// the two apart.
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			// readJsonData consumes the stream; the text is logged and returned as-is, so callers
			// handle the response envelope themselves.
			String json = readJsonData(in);
			Logger.d("send_code result = " + json);
			return json;
		} catch (Exception e) {
			// Any exception, including JSON or encryption errors, is printed and turned into a
			// null result.
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Binds phone to the current uid; code, code_sign and code_timeout are passed through as
	 * strings for the server to check, and the raw response is returned.
	 */
	public String bindPhone(String phone,String code,String code_sign,String code_timeout ){
		JSONObject paramJson = new JSONObject();
		try {
			// uid is the static copy taken by getInstance, not a live read of the session.
			paramJson.put("user_id", uid);
			paramJson.put("phone", phone);
			paramJson.put("code", code);
			paramJson.put("code_sign", code_sign);
			paramJson.put("code_timeout", code_timeout);
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "bind_phone");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("bind_phone url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("bind_phone result = " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Same payload as bindPhone, sent under ac unbind_phone.
	 */
	public String unbindPhone(String phone,String code,String code_sign,String code_timeout ){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			paramJson.put("phone", phone);
			paramJson.put("code", code);
			paramJson.put("code_sign", code_sign);
			paramJson.put("code_timeout", code_timeout);
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "unbind_phone");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("unbindPhone url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("unbindPhone result = " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Binds email to uid; unlike the phone calls, no verification fields are sent.
	 */
	public String bindMail(String email){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			paramJson.put("email", email);
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "bind_mail");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("bind_mail url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("bind_mail result = " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Payload is only user_id and the common fields.
	 */
	public String unbindMail(){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "unbind_mail");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("unbind_mail url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("unbind_mail result = " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * mode picks the payload: 0 sends new and old password, 1 sends the new password with code,
	 * code_sign and code_timeout, and any other value sends only user_id and mode, so arguments a
	 * mode does not use may be null.
	 */
	public String updatePassword(int mode,String new_password,String old_password,String code,String code_sign,String code_timeout){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			paramJson.put("mode", mode);
			if(mode==0){
				paramJson.put("new_password", new_password);
				paramJson.put("old_password", old_password);
			}
			if(mode==1){
				paramJson.put("new_password", new_password);
				paramJson.put("code", code);
				paramJson.put("code_sign", code_sign);
				paramJson.put("code_timeout", code_timeout);
			}
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "password");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("updatePassword url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("updatePassword result = " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Posts count under user/charge_limit; getChargeLimit reads from cfg/charge_limit instead, so
	 * the two share an ac value but not a ct.
	 */
	public String chargeLimit( int count){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			paramJson.put("count", count);
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "charge_limit");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("charge_limit url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("charge_limit result = " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Submits real name and ID number for uid, with pos forwarded unchanged; the raw response is
	 * returned.
	 */
	public String realName(String real_name,String id_number,int pos){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			paramJson.put("real_name", real_name);
			paramJson.put("id_number", id_number);
			paramJson.put("pos", pos);
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "real_name");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("real_name url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("real_name result = " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * chargeCheck and userInfo send the same payload and differ only in ac.
	 */
	public String chargeCheck(){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
	
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "charge_check");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("charge_check url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("charge_check result = " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String userInfo(){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
	
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "user_info");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("user_info url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("user_info result = " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * All five profile fields are sent as given; JSONObject.put with a null value removes the key,
	 * so null arguments are left out of the payload rather than sent as null.
	 */
	public String updateInfo(String province,String city,String birthday, String sex, String occupation){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			paramJson.put("province", province);
			paramJson.put("city", city);
			paramJson.put("birthday", birthday);
			paramJson.put("sex", sex);
			paramJson.put("occupation", occupation);
			
	
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "update_info");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("update_info url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("update_info result = " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * getZone and getOccupation send no user_id, only the common fields, so they do not depend on
	 * uid.
	 */
	public String getZone(){
		JSONObject paramJson = new JSONObject();
		try {
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "cfg");
			map.put("ac", "zone");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("zone url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("zone result = " + json);
			return  json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public String getOccupation(){
		JSONObject paramJson = new JSONObject();
		try {
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "cfg");
			map.put("ac", "occupation");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("occupation url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("occupation result = " + json);
			return  json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Unlike the other cfg calls, this one includes user_id.
	 */
	public String getChargeLimit(){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "cfg");
			map.put("ac", "charge_limit");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("get_charge_limit url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("get_charge_limit result = " + json);
			return  json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	//资讯
	public String getTweet(int page){
		
		// Fetches one page of news items and returns the decrypted data.d text.
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("page", page);
			// Reads the session directly instead of uid; when WelrivelService.mSession is null the
			// NullPointerException is caught below and the method returns null.
			paramJson.put("user_id", WelrivelService.mSession.sessionId);
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "tweet");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("tweet url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("tweet result = " + json);
			// Unlike the account methods this returns parseJsonData's decrypted text, which is
			// null when the response has no data field.
			return  parseJsonData(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	//攻略
	public String getGongLue(int page,int type){
		// Same flow as getTweet with an extra type field; page and type are forwarded unchanged,
		// and the session is again read directly.
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("page", page);
			paramJson.put("type", type);
			paramJson.put("user_id", WelrivelService.mSession.sessionId);
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "gonglue");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("gonglue url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("gonglue result = " + json);
			return  parseJsonData(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	} 
	
	
	//获取礼包列表
	public String getGifts(){
		// The gift list request carries no user_id and no ac; the decrypted payload is returned.
		JSONObject paramJson = new JSONObject();
		try {
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "package");
			map.put("ts", time);
			map.put("p", p);
			String url = getUrl(map);
			Logger.d("package url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("package result = " + json);
			return parseJsonData(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Claims one gift by package_id for uid under package/receive; unlike the list call, the
	 * response is returned undecoded.
	 */
	public String getGift(String package_id){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("package_id", package_id);
			paramJson.put("user_id", uid);
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "package");
			map.put("ac", "receive");
			map.put("ts", time);
			map.put("p", p);
			
			String url = getUrl(map);
			Logger.d("package receive url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("package receive result = " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Queries login devices for uid and, like the list calls, returns the decrypted payload rather
	 * than the raw envelope.
	 */
	public String loginDevice() {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("user_id", uid);
			getCommonsdkParms(paramJson);
			String time = System.currentTimeMillis() / 1000 + "";
			String md5Result = EncoderUtil.encodeByMD5(time);
			String key = StrUtil.getEvenStr(md5Result+md5Result);
			String p = Encryption.encrypt(paramJson.toString(), key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "login_device");
			map.put("ts", time);
			map.put("p", p);

			String url = getUrl(map);
			Logger.d("login_device url = " + url);
			InputStream in = doRequest(url, null);
			if (in == null)
				return null;
			String json = readJsonData(in);
			Logger.d("login_device result = " + json);
			return parseJsonData(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Expects an object whose data member holds d and ts, and decrypts d with a key built from ts
	 * exactly as request keys are built from the request ts; returns null when there is no data
	 * key or parsing fails.
	 */
	public String parseJsonData(String json) {
		JSONObject resultJson;
		String result = null;
		try {
			resultJson = new JSONObject(json);
			// A response without data is not treated as an error; result just stays null.
			if (resultJson.has("data")) {
				// If data is not an object or lacks d or ts, getJSONObject or getString throws
				// JSONException, which is caught below.
				String result_d = resultJson.getJSONObject("data").getString(
						"d");
				String result_ts = resultJson.getJSONObject("data").getString(
						"ts");
				// For a response ts of "1234567890", that text is hashed, the hash text is
				// doubled, and getEvenStr of the result is the key for d.
				String tsMD5 = EncoderUtil.encodeByMD5(result_ts);
				String decryptkey = StrUtil.getEvenStr(tsMD5+tsMD5);
				result = Encryption.decrypt(result_d, decryptkey);
				Logger.d("parseJsonData = " + result);
			}
		} catch (JSONException e) {
			// Only the message is logged here; the exception details go to printStackTrace.
			Logger.d("parseJsonData exception ");
			e.printStackTrace();
		} finally {
			// Returning from finally discards any exception still propagating, including unchecked
			// ones from a null json or from decryption, so every failure yields null.
			return result;
		}
	
	}
	
}
