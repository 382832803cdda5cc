/*
 * Builds and sends the SDK's server requests. Each request method collects fields in a JSONObject,
 * adds the device and game fields through getCommonsdkParms, and encrypts the JSON with a key
 * derived from the current second. It then puts the result, with the action names, into a query
 * string built by getUrl or getLogUrl. Account, code, real-name, charge and notice calls run on a
 * ThreadManager worker through runThread, and any ApiCallBack gets the raw reply text on the
 * calling thread; the log senders and one login overload block the caller instead. init must run
 * first, since it stores the static ids every later request copies. saveData turns a user reply
 * into the shared WelrivelService session, and the getNetBitmap methods fill a shared bitmap cache
 * for ImageViews.
 */
package cn.welrivel.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.PhoneInfoUtil;
import cn.kkk.sdk.util.StrUtil;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.db.UserDataBase;
import cn.welrivel.sdk.download.ThreadManager;
import cn.welrivel.sdk.entry.Session;
import cn.welrivel.sdk.entry.User;
import cn.welrivel.sdk.entry.UserInfo;
import cn.welrivel.sdk.util.FileUtil;
import cn.welrivel.sdk.util.LogUtil;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.SpUtils;
import cn.welrivel.sdk.util.UserFileUtil;
import cn.welrivel.sdk.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {


	/**
	 * Static, so they are shared by every caller and by the singleton; they stay null until init
	 * sets them, and org.json's put removes a key whose value is null, so requests sent before
	 * init carry no from_id or game_id.
	 */
	protected static String fromId;
	protected static String gameId;
	protected Context mContext;
	/**
	 * Lazily created singleton; it keeps the Context from whichever getInstance call created it,
	 * and later calls ignore their context argument.
	 */
	private static ApiClient appClient;						
	/**
	 * Bitmap cache keyed by image URL, wrapped as a synchronized map because worker threads write
	 * it while Handler code on the calling thread reads it; nothing in this class removes entries,
	 * so every downloaded image stays in memory for the life of the singleton.
	 */
	Map<String, Bitmap> mapBitmaps=Collections.synchronizedMap(new HashMap<String, Bitmap>());
	
	

	/**
	 * Passed to LogUtil when building the float-view log and set to false only after the server
	 * accepts one float-view log with code "0".
	 */
	private boolean firstSend=true;
	
	protected ApiClient(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 获得ApiClient单例
	 * 
	 * @return ApiClient
	 */
	public static ApiClient getInstance(Context context) {
		// Creation on first use; the first Context passed in is kept for all later network, file
		// and resource lookups.
		if (appClient == null) {
			appClient = new ApiClient(context);
		}
		return appClient;
	}

	/**
	 * Fills the caller's object in place with the fields every request shares. JSONException is
	 * caught and logged, so a failure partway leaves the object with only the keys put so far.
	 * game_version takes index 0 of Utils.getNameCode, the slot getChargeVersion treats as the
	 * version name.
	 */
	public void getCommonsdkParms(JSONObject parms) {
		try {
			parms.put("from_id", fromId);
			parms.put("game_id", gameId);
			parms.put("imei", getRealParm("imei"));
			parms.put("mac", getRealParm("mac"));
			parms.put("device", getRealParm("device"));
			parms.put("screen", getRealParm("screen"));
			parms.put("model", getRealParm("model"));
			parms.put("platform", "2");
			parms.put("system", PhoneInfoUtil.getPhoneSystem());
			parms.put("system_language", Locale.getDefault().getLanguage());
			parms.put("net", PhoneInfoUtil.getNet(mContext));
			parms.put("operator", PhoneInfoUtil.getOper(mContext));
			parms.put("location", PhoneInfoUtil.getLocation(mContext));
			parms.put("game_version", Utils.getNameCode(mContext, mContext.getPackageName())[0]);
			parms.put("version", Constants.SDK_VERSION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves one device field with caching: a non-empty "device" from FileUtil's utma info wins
	 * first. Otherwise any non-empty value already in secure preferences wins. Otherwise the value
	 * is read from PhoneInfoUtil and written back to preferences, so later calls reuse it. A name
	 * matching none of the branches stores and returns null.
	 */
	private String getRealParm(String parm) {
		if (parm.equals("device")) {
			String device = FileUtil.getUtmaInfo(mContext);
			if (!TextUtils.isEmpty(device)) {
				return device;
			}
		}
		// Reached for "device" only when the file lookup was empty; a device code stored here then
		// skips the PhoneInfoUtil read.
		String savedValue = SpUtils.getSecureStringValue(mContext,
				parm);
		if (!TextUtils.isEmpty(savedValue)) {
			return savedValue;
		}
		String value = null;
		if (parm.equals("imei")) {
			value = PhoneInfoUtil.getImeiCode(mContext);
		} else if (parm.equals("mac")) {
			value = PhoneInfoUtil.getMacAddress(mContext);
		} else if (parm.equals("device")) {
			value = PhoneInfoUtil.getDeviceCode(mContext);
			// Writes the freshly read device code to the utma file as well, so the file lookup at
			// the top of this method finds it next time.
			FileUtil.saveUtmaInfo(mContext, value);
		} else if (parm.equals("screen")) {
			value = PhoneInfoUtil.getDisplay(mContext);
		} else if (parm.equals("model")) {
			value = PhoneInfoUtil.getPhoneType();
			if (value != null) {
				// Models longer than 20 characters are cut to their first 19, e.g. a 25-character
				// name keeps characters 0 to 18; a model of exactly 20 characters is kept whole.
				if (value.length() > 20) {
					value = value.substring(0, 19);
				}
			}
		}
		// Stores even a null or empty result, so a field that could not be read is looked up again
		// on the next call, because only non-empty saved values are returned early.
		SpUtils.setSecureStringValue(mContext, parm,
				value);
		return value;
	}

	/**
	 * SDK初始化接口
	 */
	public void init(String _fromId, String _gameId,
			final ApiCallBack callBack) {
		// Must precede every other request method, since getCommonsdkParms copies these static ids
		// into each payload.
		fromId = _fromId;
		gameId = _gameId;
		JSONObject ob = new JSONObject();
		// Whole seconds since the epoch as text, e.g. 1234567 ms gives "1234". The same string is
		// sent as ts and drives the key, so the server can rebuild the key from ts alone.
		String ts = System.currentTimeMillis() / 1000 + "";
		String tsMD5 = EncoderUtil.encodeByMD5(ts);
		// Key derivation shared by every request: MD5 of the seconds string, doubled, then passed
		// through StrUtil.getEvenStr. decryptResponseResult repeats it with the server's ts.
		String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
		getCommonsdkParms(ob);
		Logger.d("init params: " + ob.toString());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ct", "init");
		map.put("p", Encryption.encrypt(ob.toString(), key));
		map.put("ts", ts);
		// Only init adds the charge package's versionName and versionCode to the query string.
		getChargeVersion(map);
		String url = getUrl(map);
		Logger.d("init url: " + url);
		runThread(url, null, callBack);
	}

	/**
	 * Puts the charge package's version into the query map, falling back to versionCode "1" and
	 * versionName "1.0" when the package is missing or getNameCode gives null or an empty name.
	 */
	private void getChargeVersion(HashMap<String, String> map) {
		String chargePackageName = "cn.welrivel.charge.widget";
		if (!Utils.isPackageInstalled(mContext, chargePackageName)) {
			map.put("versionCode", "1");
			map.put("versionName", "1.0");
		} else {
			String[] infos = Utils.getNameCode(mContext, chargePackageName);
			// The index order matters: index 0 is sent as versionName and index 1 as versionCode.
			if (infos == null || TextUtils.isEmpty(infos[0])) {
				map.put("versionCode", "1");
				map.put("versionName", "1.0");
			} else {
				map.put("versionName", infos[0]);
				map.put("versionCode", infos[1]);
			}
		}
	}

	/**
	 * Username and password registration: mode 0, with the phone fields left empty and no
	 * real-name data.
	 */
	public void register(String username, String password,
			final ApiCallBack callBack) {
		register(0, username, password, "", "", "", "",
				false, "", "", callBack);
	}

	public void register(String phone, String code, String code_sign,
			String code_timeout, final ApiCallBack callBack) {
		register(1, "", "", phone, code, code_sign,
				code_timeout, false, "", "", callBack);
	}

	public void registerRealName(String username, String password,
			String realName, String idNumber, final ApiCallBack callBack) {
		register(0, username, password, "", "", "", "",
				true, realName, idNumber, callBack);
	}

	public void registerRealName(String phone, String code, String code_sign,
			String code_timeout, String realName, String idNumber,
			final ApiCallBack callBack) {
		register(1, "", "", phone, code, code_sign,
				code_timeout, true, realName, idNumber, callBack);
	}

	/**
	 * Shared registration body. type 0 sends account and password; any other value sends the phone
	 * as account plus code, code_sign and code_timeout. The reply text reaches callBack through
	 * runThread. A JSONException is only logged, and then callBack is never called.
	 */
	public void register(int type, String username, String password,
			String phone, String code, String code_sign, String code_timeout,
			boolean withRealName, String realName, String idNumber,
			final ApiCallBack callBack) {

		try {
			JSONObject ob = new JSONObject();
			String ts = System.currentTimeMillis() / 1000 + "";
			String tsMD5 = EncoderUtil.encodeByMD5(ts);
			String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
			ob.put("mode", type);
			// Any non-zero type counts as phone registration, not just 1.
			if (type != 0) {
				ob.put("account", phone);
				ob.put("code", code);
				ob.put("code_sign", code_sign);
				ob.put("code_timeout", code_timeout);
			} else {
				ob.put("account", username);
				ob.put("password", password);
			}
			// Real-name fields are added only when asked for; the plain overloads pass empty
			// strings with withRealName false, so these keys are left out entirely.
			if (withRealName) {
				ob.put("real_name", realName);
				ob.put("id_number", idNumber);
			}
			// The three config values from the init reply are included only once
			// WelrivelService.initResult has been set, which presumably depends on init having
			// succeeded elsewhere.
			if (WelrivelService.initResult != null) {
				ob.put("phone_login_cfg",
						WelrivelService.initResult.getPhoneLoginCfg());
				ob.put("reg_auto_passwd_cfg",
						WelrivelService.initResult.getRegAutoPwdCfg());
				ob.put("reg_ui_cfg", WelrivelService.initResult.getRegUiCfg());
			}
			getCommonsdkParms(ob);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "register");
			map.put("p", Encryption.encrypt(ob.toString(), key));
			map.put("ts", ts);
			String url = getUrl(map);
			Logger.d("register url: " + url);
			runThread(url, null, callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking login with username and password; it does network I/O on the calling thread, so it
	 * must not be called from the Android main thread.
	 */
	public String login(String username, String password) {
		return login(0, username, password, "", "", "", "");
	}

	public void login(String username, String password, final ApiCallBack callBack) {
		login(0, username, password, "", "", "", "", callBack);
	}

	public void login(String phone, String code, String code_sign,
			String code_timeout, final ApiCallBack callBack) {
		login(1, "", "", phone, code, code_sign, code_timeout, callBack);
	}

	/**
	 * Callback form of login; the payload matches the blocking overload exactly, and only the
	 * delivery differs: runThread posts the reply to the calling thread.
	 */
	public void login(int type, String username, String password, String phone,
			String code, String code_sign, String code_timeout,
			final ApiCallBack callBack) {
		try {
			JSONObject ob = new JSONObject();
			String ts = System.currentTimeMillis() / 1000 + "";
			String tsMD5 = EncoderUtil.encodeByMD5(ts);
			String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
			ob.put("mode", type);
			if (type != 0) {
				ob.put("account", phone);
				ob.put("code", code);
				ob.put("code_sign", code_sign);
				ob.put("code_timeout", code_timeout);
			} else {
				ob.put("account", username);
				ob.put("password", password);
			}
			if (WelrivelService.initResult != null) {
				ob.put("phone_login_cfg",
						WelrivelService.initResult.getPhoneLoginCfg());
				ob.put("reg_auto_passwd_cfg",
						WelrivelService.initResult.getRegAutoPwdCfg());
				ob.put("reg_ui_cfg", WelrivelService.initResult.getRegUiCfg());
			}
			getCommonsdkParms(ob);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "login");
			map.put("p", Encryption.encrypt(ob.toString(), key));
			map.put("ts", ts);
			String url = getUrl(map);
			Logger.d("login url: " + url);
			runThread(url, null, callBack);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @param type	0(用户名密码登录)、其他(手机号登录)
	 * @param username
	 * @param password
	 * @param phone
	 * @param code
	 * @param code_sign
	 * @param code_timeout
	 * @return
	 */
	public String login(int type, String username, String password, String phone,
			String code, String code_sign, String code_timeout) {
		// Blocking login: the same payload as the callback overload, but doRequest and
		// readJsonData run on the calling thread. That takes up to two attempts with 2-second
		// pauses. The result is "" when there is no network or both attempts fail, and null only
		// when building the JSON throws.
		try {
			JSONObject ob = new JSONObject();
			String ts = System.currentTimeMillis() / 1000 + "";
			String tsMD5 = EncoderUtil.encodeByMD5(ts);
			String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
			ob.put("mode", type);
			if (type != 0) {
				ob.put("account", phone);
				ob.put("code", code);
				ob.put("code_sign", code_sign);
				ob.put("code_timeout", code_timeout);
			} else {
				ob.put("account", username);
				ob.put("password", password);
			}
			if (WelrivelService.initResult != null) {
				ob.put("phone_login_cfg",
						WelrivelService.initResult.getPhoneLoginCfg());
				ob.put("reg_auto_passwd_cfg",
						WelrivelService.initResult.getRegAutoPwdCfg());
				ob.put("reg_ui_cfg", WelrivelService.initResult.getRegUiCfg());
			}
			getCommonsdkParms(ob);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "login");
			map.put("p", Encryption.encrypt(ob.toString(), key));
			map.put("ts", ts);
			String url = getUrl(map);
			Logger.d("login url: " + url);
			return readJsonData(doRequest(url, null));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 发送验证码
	 * 
	 * @param pos
	 * @param phone
	 */
	public void sendCode(int pos, String phone, final ApiCallBack callBack) {
		// Asks the server to send a verification code to phone; pos is passed through unchanged in
		// the payload, and callBack receives the raw reply.
		try {
			JSONObject ob = new JSONObject();
			String ts = System.currentTimeMillis() / 1000 + "";
			String tsMD5 = EncoderUtil.encodeByMD5(ts);
			String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
			ob.put("phone", phone);
			ob.put("pos", pos);
			getCommonsdkParms(ob);
			Logger.d("send code params: " + ob.toString());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "send_code");
			map.put("p", Encryption.encrypt(ob.toString(), key));
			map.put("ts", ts);
			String url = getUrl(map);
			Logger.d("send code url: " + url);
			runThread(url, null, callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Submits real-name data for an existing user id; it is sent under the user controller with
	 * action real_name and answered through callBack.
	 */
	public void addRealName(int pos, int userId, String realName,
			String idNumber, final ApiCallBack callBack) {
		try {
			JSONObject ob = new JSONObject();
			String ts = System.currentTimeMillis() / 1000 + "";
			String tsMD5 = EncoderUtil.encodeByMD5(ts);
			String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
			ob.put("user_id", userId);
			ob.put("real_name", realName);
			ob.put("id_number", idNumber);
			ob.put("pos", pos);
			getCommonsdkParms(ob);
			Logger.d("add real name params: " + ob.toString());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "real_name");
			map.put("p", Encryption.encrypt(ob.toString(), key));
			map.put("ts", ts);
			String url = getUrl(map);
			Logger.d("add real name url: " + url);
			runThread(url, null, callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking upload of the stored menu log to the log host over GET. On a reply with code "0",
	 * dealLogSendResult type 3 clears the stored log. With no session, user_id is 0.
	 */
	public void sendMenuLog() {
		try {
			JSONObject ob = new JSONObject();
			String ts = System.currentTimeMillis() / 1000 + "";
			String tsMD5 = EncoderUtil.encodeByMD5(ts);
			String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
			ob.put("user_id",
					WelrivelService.mSession != null ? WelrivelService.mSession.sessionId
							: 0);
			Logger.d("send menu log request", "sendLog");
			String menuLog = LogUtil.getMenuLog(mContext);
			ob.put("statistics", menuLog);
			// Nothing is sent when there is no stored log; the statistics key was already put, but
			// the object is discarded.
			if (TextUtils.isEmpty(menuLog)) {
				return;
			}
			getCommonsdkParms(ob);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "log");
			map.put("ac", "menu_log");
			map.put("p", Encryption.encrypt(ob.toString(), key));
			map.put("ts", ts);
			String url = getLogUrl(map);
			Logger.d("send menu log url: " + url, "sendLog");
			String response = readJsonData(doRequest(url));
			dealLogSendResult(3, response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking upload of the float-view log. firstSend goes to LogUtil so the log content can
	 * depend on whether an upload has succeeded before. Result type 1 clears the log and sets
	 * firstSend to false.
	 */
	public void sendFloatViewLog() {
		try {
			JSONObject ob = new JSONObject();
			String ts = System.currentTimeMillis() / 1000 + "";
			String tsMD5 = EncoderUtil.encodeByMD5(ts);
			String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
			ob.put("user_id",
					WelrivelService.mSession != null ? WelrivelService.mSession.sessionId
							: 0);
			Logger.d("send float view log request", "sendLog");
			String floatViewLog = LogUtil.generateFloatViewLog(firstSend, mContext);
			// An empty log means no request at all, so firstSend stays unchanged.
			if (TextUtils.isEmpty(floatViewLog)) {
				return;
			}
			ob.put("statistics", floatViewLog);
			getCommonsdkParms(ob);
			Logger.d("send float view log params: " + ob.toString(),
					"sendLog");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "log");
			map.put("ac", "buoy_log");
			map.put("p", Encryption.encrypt(ob.toString(), key));
			map.put("ts", ts);
			String url = getLogUrl(map);
			Logger.d("send float view log url: " + url, "sendLog");
			String response = readJsonData(doRequest(url));
			dealLogSendResult(1, response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking upload of the login and register step log, always with user_id 0. It includes the
	 * init configs when present, and result type 2 clears the stored log.
	 */
	public void sendLoginRegisterLog() {
		try {
			JSONObject ob = new JSONObject();
			String ts = System.currentTimeMillis() / 1000 + "";
			String tsMD5 = EncoderUtil.encodeByMD5(ts);
			String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
			Logger.d("send login register log request", "sendLog");
			ob.put("user_id", 0);
			String log = LogUtil.generateLoginRegisterLog(mContext);
			if (TextUtils.isEmpty(log))
				return;
			ob.put("statistics", log);
			if (WelrivelService.initResult != null) {
				ob.put("phone_login_cfg",
						WelrivelService.initResult.getPhoneLoginCfg());
				ob.put("reg_auto_passwd_cfg",
						WelrivelService.initResult.getRegAutoPwdCfg());
				ob.put("reg_ui_cfg", WelrivelService.initResult.getRegUiCfg());
			}
			getCommonsdkParms(ob);
			Logger.d("send login register log params: " + ob.toString(),
					"sendLog");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "log");
			map.put("ac", "reg_step_log");
			map.put("p", Encryption.encrypt(ob.toString(), key));
			map.put("ts", ts);
			String url = getLogUrl(map);
			Logger.d("send login register log url: " + url,
					"sendLog");
			String response = readJsonData(doRequest(url));
			dealLogSendResult(2, response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Notice log sent without waiting: runThread with a null callback, so the reply is only logged
	 * and no stored state changes.
	 */
	public void sendNoticeLog(int type, String noticeId, int userId) {
		try {
			JSONObject ob = new JSONObject();
			String ts = System.currentTimeMillis() / 1000 + "";
			String tsMD5 = EncoderUtil.encodeByMD5(ts);
			String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
			Logger.d("send notice log request", "sendLog");
			ob.put("user_id", userId);
			ob.put("notice_id", noticeId);
			ob.put("type", type);
			getCommonsdkParms(ob);
			Logger.d("send notice log params: " + ob.toString(),
					"sendLog");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "log");
			map.put("ac", "notice_log");
			map.put("p", Encryption.encrypt(ob.toString(), key));
			map.put("ts", ts);
			String url = getLogUrl(map);
			Logger.d("send notice log url: " + url, "sendLog");
			runThread(url, null, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server to check a charge of num for user uid; the reply goes to callBack unparsed.
	 */
	public void chargeCheck(int num, int uid, final ApiCallBack callBack) {
		try {
			JSONObject ob = new JSONObject();
			String ts = System.currentTimeMillis() / 1000 + "";
			String tsMD5 = EncoderUtil.encodeByMD5(ts);
			String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
			ob.put("user_id", uid);
			ob.put("charge_money", num);
			getCommonsdkParms(ob);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ct", "user");
			map.put("ac", "charge_check");
			map.put("p", Encryption.encrypt(ob.toString(), key));
			map.put("ts", ts);
			String url = getUrl(map);
			Logger.d("charge_check url: " + url);
			runThread(url, null, callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a Session from a user JSON reply, makes it the global WelrivelService.mSession and
	 * persists it in the background. A null content leaves the current session untouched. type 6
	 * is the only case that sets autoLogin to 1.
	 */
	public void saveData(int type, String content) {
		if (content != null) {
			User user = User.parseJson(content);
			Session session = new Session();
			session.mobile = user.getPhone();
			session.sessionId = user.getUid();
			session.sign = user.getSign();
			session.timestamp = user.getTimestamp();
			session.oldId = user.getOldUid();
			session.userName = user.getName();
			session.password = user.getPassword();
			session.chargeLimit = user.getChargeLimit();
			session.realNameStatus = user.getRealNameStatus();
			session.loginRealNameCfg = user.getLoginRealNameCfg();
			session.chargeLimitViewCfg = user.getChargeLimitViewCfg();
			session.gmUrl = user.getGmUrl();
			session.age = user.getAge();
			if (type == 6) {
				session.autoLogin = 1;
			}
			WelrivelService.mSession = session;
			syncSession(session);
		}
	}

	/**
	 * Persistence runs on a ThreadManager worker, so the caller returns before the
	 * external-storage files and the UserDataBase row are written.
	 */
	public void syncSession(final Session session) {
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				UserDataBase user = UserDataBase.getInstance(mContext);
				saveUserDataSdcard(session);
				user.update(session);
			}
		});
	}

	/**
	 * Writes the user name, password and phone to two files on external storage. When storage is
	 * not mounted it returns at once and writes neither; the database update in syncSession still
	 * runs.
	 */
	private void saveUserDataSdcard(Session session) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		String path = Environment.getExternalStorageDirectory() + File.separator
				+ mContext.getPackageName() + File.separator
				+ "welrivel_user_info.properties";
		UserInfo userInfo = new UserInfo(session.userName, session.password);
		userInfo.setPhone(session.mobile);
		UserFileUtil.getInstance(path).saveUser(userInfo,mContext);
		path = Environment.getExternalStorageDirectory()
                + "/Android/data/welrivel/USER.DAT";
		UserFileUtil.getInstance(path).saveUser(userInfo, mContext);
	}

	/**
	 * 获取网络图片并设置到ImageView
	 * 
	 * @param url
	 *            图片网络地址
	 * @param imageView
	 *            显示图片的控件
	 */
	public void getNetBitmap(final String url, ImageView imageView) {
		// Handler is created on the calling thread, so this method must be called from a thread
		// with a Looper, normally the main thread. Empty URLs are ignored. The worker either finds
		// the bitmap cached (what 2, Handler re-reads the cache) or downloads it (what 1, bitmap
		// sent in the Bundle).
		if (TextUtils.isEmpty(url))
			return;
		final Handler bitHandler=new Handler(){

		public void handleMessage(Message msg) {
			Bundle b;
			
			if(msg.what==1){
				b=msg.getData();
				Bitmap bm=b.getParcelable("bitmap");
				ImageView iv=(ImageView)msg.obj;
				iv.setImageBitmap(bm);
			}else if(msg.what==2){
				b=msg.getData();
				String tmpurl=b.getString("url");
				ImageView iv=(ImageView)msg.obj;
				if(ApiClient.this.mapBitmaps.containsKey(tmpurl))
					iv.setImageBitmap(ApiClient.this.mapBitmaps.get(tmpurl));
				
			}
			
		}};
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap tempBitmap=null;
				Message msg=new Message();
				Bundle b=new Bundle();
				b.putString("url",url);
				if(ApiClient.this.mapBitmaps!=null){
					if(ApiClient.this.mapBitmaps.containsKey(url)){
						tempBitmap=ApiClient.this.mapBitmaps.get(url);
						msg.what=2;
					}
				}
				
						
				if(tempBitmap==null){
					tempBitmap=getNetBitmap(url);
					msg.what=1;
					b.putParcelable("bitmap", tempBitmap);
					// Caches the downloaded result, including the placeholder bitmap that
					// getNetBitmap(String) returns after a failed download, so later calls for
					// this URL reuse the placeholder instead of retrying.
					ApiClient.this.mapBitmaps.put(url, tempBitmap);
					
				}
				
				if(tempBitmap!=null){
					msg.setData(b);
					msg.obj=imageView;
					bitHandler.sendMessage(msg);
				}
				
			}
		});

	}
	/**
	 * Loads two images for a pressed and normal state drawable. Each URL is fetched on its own
	 * worker, and the results can arrive in either order. Both URLs must be non-empty or nothing
	 * happens.
	 */
	public void getNetBitmap(final String defaultUrl,final String clickUrl,ImageView imageView) {
		if (TextUtils.isEmpty(defaultUrl) || TextUtils.isEmpty(clickUrl))
			return;
		
		final Handler bitHandler=new Handler(){
			// Fields of the Handler itself, so each image survives between the two messages; the
			// drawable is set only when the second one arrives.
			Bitmap defaultBitmap;
			Bitmap clickBitmap;
			public void handleMessage(Message msg) {
			
				if(msg.what==1){
					defaultBitmap=msg.getData().getParcelable("defaultBitmap");
				
					
				}else if(msg.what==2){
					String tmpurl=msg.getData().getString("defaultUrl");
					if(ApiClient.this.mapBitmaps.containsKey(tmpurl)){
						defaultBitmap=ApiClient.this.mapBitmaps.get(tmpurl);
					
					}
					
				}else if(msg.what==3){
					clickBitmap=msg.getData().getParcelable("clickBitmap");
					
				}else if(msg.what==4){
					String tmpurl=msg.getData().getString("clickUrl");
						if(ApiClient.this.mapBitmaps.containsKey(tmpurl)){
							clickBitmap=ApiClient.this.mapBitmaps.get(tmpurl);
						}
					
				
				}
				// Runs after every message, so the ImageView gets the state list once both bitmaps
				// are present, whichever came last.
				if(defaultBitmap!=null&&clickBitmap!=null){
					ImageView iv=(ImageView)msg.obj;
					iv.setImageDrawable(Utils.getStateListDrawable(ApiClient.this.mContext,defaultBitmap,clickBitmap));
				}
				
			}
			
		};
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap tempBitmap=null;
				Message msg=new Message();
				Bundle b=new Bundle();
				b.putString("defaultUrl",defaultUrl);
				if(ApiClient.this.mapBitmaps!=null){
					if(ApiClient.this.mapBitmaps.containsKey(defaultUrl)){
						tempBitmap=ApiClient.this.mapBitmaps.get(defaultUrl);
						// what 2 and 4 tell the handler to re-read the cache by URL; 1 and 3 carry
						// the bitmap in the Bundle under defaultBitmap or clickBitmap.
						msg.what=2;
					}
				}
				
						
				if(tempBitmap==null){
					tempBitmap=getNetBitmap(defaultUrl);
					msg.what=1;
					b.putParcelable("defaultBitmap", tempBitmap);
					ApiClient.this.mapBitmaps.put(defaultUrl, tempBitmap);
					
				}
				
				if(tempBitmap!=null){
					msg.setData(b);
					msg.obj=imageView;
					bitHandler.sendMessage(msg);
				}
				
			}
		});
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap tempBitmap=null;
				Message msg=new Message();
				Bundle b=new Bundle();
				b.putString("clickUrl",clickUrl);
				if(ApiClient.this.mapBitmaps!=null){
					if(ApiClient.this.mapBitmaps.containsKey(clickUrl)){
						tempBitmap=ApiClient.this.mapBitmaps.get(clickUrl);
						msg.what=4;
					}
				}
				
						
				if(tempBitmap==null){
					tempBitmap=getNetBitmap(clickUrl);
					msg.what=3;
					b.putParcelable("clickBitmap", tempBitmap);
					ApiClient.this.mapBitmaps.put(clickUrl, tempBitmap);
					
				}
				
				if(tempBitmap!=null){
					msg.setData(b);
					msg.obj=imageView;
					bitHandler.sendMessage(msg);
				}
				
			}
		});

	}

	/**
	 * 获取网络图片
	 * 
	 * @param imageURL
	 *            图片网络地址
	 * @return Bitmap 返回位图
	 */
	public Bitmap getNetBitmap(String imageURL) {

		// Blocking image download with up to two GET attempts and no pause between them. A non-200
		// status or an exception uses up an attempt. After two failures, or with no active
		// network, it returns the kkk_nodata_cat drawable from the app's resources instead of
		// null.
		Bitmap bitmap = null;

		HttpClient httpClient = null;
		
		int tries = 0;
		String responseMsg = "";

		httpClient = getHttpClient(mContext);

		// 生成一个GET请求
		HttpGet httpGet = new HttpGet(imageURL);

		while (httpClient != null && tries < 2) {
			try {
				// 执行请求.
				HttpResponse response = httpClient.execute(httpGet);

				int status = response.getStatusLine().getStatusCode();
				Logger.d("status == " + status);
				if (status == 200) {
					InputStream is = null;
					// 如果成功，获取相应的实体.
					HttpEntity entity = response.getEntity();
					
					is = entity.getContent();
					// decodeStream can itself give null for undecodable data; that return skips
					// the placeholder, so callers still get null in this case.
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					return bitmap;
				}
			} catch (ClientProtocolException e) {
				responseMsg = e.getMessage();
				Logger.d(responseMsg);
			} catch (IOException e) {
				responseMsg = e.getMessage();
				Logger.d(responseMsg);
			}
			tries++;
		}
		if(bitmap==null)
			bitmap  = drawableToBitmap(mContext.getResources().getDrawable(mContext.getResources().getIdentifier("kkk_nodata_cat", "drawable", mContext.getPackageName())));
		return bitmap;
	} 
	private  Bitmap drawableToBitmap(Drawable drawable) { 
	       
	     // The cast assumes the placeholder resource is a plain bitmap drawable; any other
	     // drawable type throws ClassCastException.
	     BitmapDrawable bd = (BitmapDrawable) drawable; 
	        
	       return bd.getBitmap(); 
	} 

	// 读取输入流
	protected String readJsonData(InputStream is) {
		// Reads the whole stream as text, joining lines with their line breaks removed, so "a\nb"
		// comes back as "ab". Null input or a read error gives "", and both the reader and the
		// stream are closed in every case.
		if (is == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		BufferedReader buf = new BufferedReader(new InputStreamReader(is));
		String line = "";
		try {
			while ((line = buf.readLine()) != null) {
				builder.append(line);
			}
		} catch (Exception e) {
			return "";
		} finally {
			if (buf != null) {
				try {
					buf.close();
					buf = null;
				} catch (IOException e) {

					e.printStackTrace();
				}
			}

			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {

					e.printStackTrace();
				}
			}

		}
		return builder.toString();
	}

	// 处理http get方式url
	protected String getUrl(HashMap<String, String> params) {
		// Appends every map entry as key=value, with "?" before the first and "&" before the rest.
		// Order follows HashMap iteration, and values are not URL-encoded. For example, ct=init
		// and ts=5 give "?ct=init&ts=5" in either order. A null or empty value is written as
		// "key=".
		String url = "http://api.sdk-host.example/";
		if (params != null) {
			StringBuffer sb = null;
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String val = params.get(key);
				if (TextUtils.isEmpty(val))
					val = "";
				if (sb == null) {
					sb = new StringBuffer();
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(key).append("=").append(val);
			}
			url += sb.toString();
		}
		return url;
	}

	/**
	 * Same query building as getUrl, but against the log host; all log senders use it.
	 */
	protected String getLogUrl(HashMap<String, String> params) {
		String url = "http://log.sdk-host.example/";
		if (params != null) {
			StringBuffer sb = null;
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String val = params.get(key);
				if (TextUtils.isEmpty(val))
					val = "";
				if (sb == null) {
					sb = new StringBuffer();
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(key).append("=").append(val);
			}
			url += sb.toString();
		}
		return url;
	}

	/**
	 * POST variant used by runThread. It returns null with no network or no HttpClient, otherwise
	 * the open response stream on the first 200 reply, which the caller must read and close. There
	 * are up to two attempts with a 2-second sleep after each failure, so a total failure blocks
	 * about 4 seconds and returns null.
	 */
	protected InputStream doRequest(String url, String params) {
		
		if (!isNetworkConnected(mContext)) {
			Logger.d("没有网络!");
			return null;
		}
		
		HttpClient httpClient = null;
		InputStream is = null;
		int tries = 0;
		String responseMsg;

		httpClient = getHttpClient(mContext);
		if (httpClient == null) {
			return null;
		}
		// 生成一个Post请求
		HttpPost httpPost = new HttpPost(url);

		httpPost.setHeader("content-type", "text/html");

		// A null params sends the POST with no body; runThread passes its info argument here, and
		// every caller in this class gives null, so those requests carry all data in the query
		// string.
		if (params != null) {
			// 把请求的json字符串编码写到请求的http请求里面
			ByteArrayEntity entity = null;
			try {
				entity = new ByteArrayEntity(params.getBytes());
				httpPost.setEntity(entity);
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		while (tries < 2) {
			try {
				// 执行请求.
				HttpResponse response = httpClient.execute(httpPost);

				int status = response.getStatusLine().getStatusCode();
				Logger.d("status == " + status);
				if (status == 200) {
					// 如果成功，获取相应的实体.
					HttpEntity entity = response.getEntity();
					// 返回相应的实体内容
					is = entity.getContent();
					return is;
				}
			} catch (ClientProtocolException e) {
				responseMsg = e.getMessage();
				Logger.d(responseMsg);
			} catch (IOException e) {
				responseMsg = e.getMessage();
				Logger.d(responseMsg);
			}
			tries++;
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
		}
		return is;
	}

	/**
	 * 以GET方式请求url
	 * 
	 * @param url
	 * @return 响应内容的输入流，失败时为null
	 */
	protected InputStream doRequest(String url) {
		
		// GET variant used by the blocking log and login calls. Its retry, sleep and return rules
		// match the POST variant; a non-200 status counts as a failed attempt, just like an
		// exception.
		if (!isNetworkConnected(mContext)) {
			Logger.d("没有网络!");
			return null;
		}
		HttpClient httpClient = null;
		InputStream is = null;
		int tries = 0;
		String responseMsg;

		httpClient = getHttpClient(mContext);
		if (httpClient == null) {
			return null;
		}
		// 生成一个Get请求
		HttpGet httpGet = new HttpGet(url);

		httpGet.setHeader("content-type", "application/json");

		while (tries < 2) {
			try {
				// 执行请求.
				HttpResponse response = httpClient.execute(httpGet);

				int status = response.getStatusLine().getStatusCode();
				Logger.d("status == " + status);
				if (status == 200) {
					// 如果成功，获取相应的实体.
					HttpEntity entity = response.getEntity();
					// 返回相应的实体内容
					is = entity.getContent();
					return is;
				}
			} catch (ClientProtocolException e) {
				responseMsg = e.getMessage();
				Logger.d(responseMsg);
			} catch (IOException e) {
				responseMsg = e.getMessage();
				Logger.d(responseMsg);
			}
			tries++;
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
		}
		return is;
	}

	/**
	 * Makes a new client for each call. It returns null when there is no active network. On a WAP
	 * APN it routes through a fixed HTTP proxy with 15-second timeouts and a 100 KB socket buffer;
	 * other networks get 10-second timeouts.
	 */
	private static HttpClient getHttpClient(Context context) {

		HttpClient httpClient = null;
		// Must come before isCmwapType: that method reads the active NetworkInfo without a null
		// check, and this lookup returns early when there is none.
		String networkType = getNetworkTypeName(context);
		if (networkType == null) {
			return null;
		}
		if (isCmwapType(context)) {
			HttpParams params = new BasicHttpParams();

			// 连接超时
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			// 请求超时
			HttpConnectionParams.setSoTimeout(params, 15000);

			HttpConnectionParams.setSocketBufferSize(params, 1024 * 100);

			// 解析重定向
			HttpClientParams.setRedirecting(params, true);

			// 设置代理
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			params.setParameter("http.route.default-proxy", proxy);

			httpClient = new DefaultHttpClient(params);

		} else {
			httpClient = new DefaultHttpClient();
			// 设置 请求参数
			HttpParams httpParams = httpClient.getParams();
			httpParams.setParameter("http.connection.timeout",
					10 * 1000);
			httpParams.setParameter("http.socket.timeout", 10 * 1000);
		}
		return httpClient;
	}

	/**
	 * 检查网络连接
	 * */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null && ni.isConnectedOrConnecting());
	}

	/**
	 * True only for the APN names cmwap, 3gwap and uniwap, compared ignoring case; a null APN
	 * counts as not WAP.
	 */
	private static boolean isCmwapType(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		String apn = networkInfo.getExtraInfo();
		if (apn == null) {
			return false;
		}

		if ("cmwap".equalsIgnoreCase(apn) || "3gwap".equalsIgnoreCase(apn)) {
			return true;
		} else if ("uniwap".equalsIgnoreCase(apn)) {
			return true;
		}
		return false;

	}

	/**
	 * Returns the APN when NetworkInfo gives a non-empty extra info string, otherwise the type
	 * name such as "WIFI" or "MOBILE", and null when no network is active.
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return null;
		}
		String apn = networkInfo.getExtraInfo();
		if (apn != null && apn.length() > 0) {
			return apn;
		}

		return networkInfo.getTypeName();
	}

	/**
	 * 开启线程请求，结果回调到创建Handler的线程
	 * 
	 * @param url
	 * @param info
	 * @param callBack
	 */
	public void runThread(final String url, final String info,
			final ApiCallBack callBack) {
		// Without a connection the callback receives "" at once on the calling thread and no
		// worker starts. Otherwise the Handler is built on the calling thread, which needs a
		// Looper, and the reply text is delivered there. Empty or failed responses arrive as "".
		if (!isNetworkConnected(mContext)) {
			if (callBack != null)
				callBack.onFinish("");
			return;
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (callBack != null)
					callBack.onFinish((String) msg.obj);
			}
		};
		ThreadManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String response = readJsonData(doRequest(url,
						info));
				if (TextUtils.isEmpty(response)) {
					response = "";
				}
				Logger.d("response result:" + response);
				Message msg = new Message();
				msg.obj = response;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Expects a reply of the form {"data":{"d":...,"ts":...}} and decrypts d with a key derived
	 * from the server's ts in the same way requests derive theirs. A missing data, d or ts throws
	 * JSONException to the caller.
	 */
	public String decryptResponseResult(String response) throws JSONException {
		String decryptResult = null;
		JSONObject data = new JSONObject(response);
		JSONObject dataMain = data.getJSONObject("data");
		String d = dataMain.getString("d");
		String ts = dataMain.getString("ts");
		String tsMD5 = EncoderUtil.encodeByMD5(ts);
		String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
		decryptResult = Encryption.decrypt(d, key);
		Logger.d("decrypt result: " + decryptResult);
		return decryptResult;
	}

	/**
	 * Clears a stored log only after the server returns code "0"; getString also turns a numeric 0
	 * into "0". Type 1 is the float-view log, 2 the login and register log and 3 the menu log. Any
	 * other code or unparsable text keeps the log for the next upload.
	 */
	private void dealLogSendResult(int type, String response) {
		if (TextUtils.isEmpty(response))
			return;
		try {
			Logger.d(response, "sendLog");
			JSONObject js = new JSONObject(response);
			String code = js.getString("code");
			if ("0".equals(code)) {
				if (type == 1) {
					LogUtil.resetFloatViewLog(mContext);
					firstSend = false;
				} else if (type == 2) {
					LogUtil.resetLoginRegisterLog(mContext);
				} else if (type == 3) {
					LogUtil.resetMenulog(mContext);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
