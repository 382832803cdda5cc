/*
 * Builds, encrypts and posts requests to the SDK server and turns the replies into response beans.
 * Callers either pass their own parameters or have getHeadInfo add device, game and channel fields
 * first. encodeNafParams serializes the map to JSON and encrypts it with Encryption under a key
 * derived from a random token, sending only p and ts. On the reply, processResultInfo derives a
 * key the same way from the server's ts to decrypt data.d. postNafApi then parses that plaintext
 * with Gson into the requested IResponse class and copies the outer code and message onto it.
 */
package naf.sdk.common.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import naf.sdk.common.abs.CommonParams;
import naf.sdk.common.bean.BaseResultInfo;
import naf.sdk.common.bean.IResponse;
import naf.sdk.common.bean.ServerResult;
import naf.sdk.common.utils.encode.Encryption;
import naf.sdk.common.utils.encode.MD5Provider;
import naf.sdk.common.utils.misc.FLogger;
import naf.sdk.common.utils.misc.GsonUtil;
import naf.sdk.common.utils.misc.ManifestUtil;
import naf.sdk.common.utils.misc.PhoneInfo;
import naf.sdk.shell.module.ICommonInterface;
import naf.sdk.shell.proxy.NafCommonSdk;

public class CommonApiUtil{
	
	/**
	 * Success result code; processResultInfo only decrypts replies whose code is 0.
	 */
	public static final int SUCESS_CODE=0;
	
	
	/**
	 * Returns the raw reply body instead of a parsed bean. Header fields go in first, so a
	 * same-named key in oriPrams replaces them, and null oriPrams sends the headers alone. Any
	 * exception is logged and the caller gets an empty string.
	 */
	public static String postNafDataApi(ICommonInterface commoninterface,String urls, Map<String, String> oriPrams){
		try{
			Map<String,String> param = getHeadInfo(commoninterface);
			if(oriPrams!=null)
				param.putAll(oriPrams);
			return HttpRequest.post(urls, encodeNafParams(param));
		}catch (Exception e){
			FLogger.Ex("naf_sdk",e);
		}
		return "";

	}

    /**
     * The target class comes from the ServerResult subclass's generic argument, and the parsed
     * bean is stored in result before being returned.
     */
    @Deprecated
	public static <T extends IResponse> T postNafApi(String urls, Map<String, String> params , ServerResult<T> result) {
		Class<T> clazz = (Class<T>) result.getResponseClassType();
		T t = postNafApi(urls,params,clazz);
		result.setValue(t);
		return result.getValue();
	}
	/**
	 * Returns null without a request when params is null or empty or clazz is null. It also
	 * returns null when a later step throws, including newInstance on a class without an
	 * accessible no-argument constructor. The unchecked cast assumes clazz matches the caller's T.
	 */
	public static <T extends IResponse> T postNafApi(String urls, Map<String, String> params , Class<? extends IResponse> clazz) {
		if (params == null || params.isEmpty())
			return null;
        if(clazz == null)
            return null;
		T ret = null;
		try {
			BaseResultInfo info = HttpRequest.post(urls, encodeNafParams(params), BaseResultInfo.class);
			info = processResultInfo(info);
			// A null reply becomes an empty info, so a bean is still produced carrying a fresh
			// BaseResultInfo's code and message.
			if (info == null) {
				info = new BaseResultInfo();
			}
			FLogger.v("naf_sdk", "解密序列化:" + info.toString());

			// With no payload, a blank bean holding only the outer code and message is returned;
			// error replies reach callers this way.
			if(info.getData()==null||info.getData().getD() == null){
				IResponse response = clazz.newInstance();
				response.setCode(info.getCode());
				response.setMsg(info.getMsg());
				ret = (T) response;
			}else{
				String payload = info.getData().getD();
				// The payload is the decrypted JSON text; a null parse result falls back to a
				// blank bean.
				IResponse response = GsonUtil.GsonToBean(payload.trim(), clazz);
				if (response == null) {
					response = clazz.newInstance();
				}
				// The outer code and message overwrite any code or msg parsed from the payload.
				response.setCode(info.getCode());
				response.setMsg(info.getMsg());
				ret = (T) response;
			}
		}catch (Exception e){
			FLogger.Ex("naf_sdk",e);
		}
		return ret;
	}

	/**
	 * Same as postNafApi but with getHeadInfo fields added first; params entries override header
	 * keys of the same name. The header map is never empty, so postNafApi's empty-params early
	 * return cannot happen here.
	 */
	public static <T extends IResponse> T postNafCommonApi(ICommonInterface commoninterface, String urls, Map<String, String> params , Class<? extends IResponse> clazz) {
        Map<String,String> param = getHeadInfo(commoninterface);
		if(params!=null)
			param.putAll(params);
        return postNafApi(urls,param,clazz);
    }
	/**
	 * Decrypts data.d in place only when the reply is non-null, has code 0, has data, and both d
	 * and ts are non-empty. Every other reply passes through unchanged, so error replies keep
	 * their plain code and message.
	 */
	private static BaseResultInfo processResultInfo(BaseResultInfo oriResultInfo) {
		if(oriResultInfo ==null)
			return null;
		if(oriResultInfo.getCode()!=0)
			return oriResultInfo;
		if(oriResultInfo.getData() == null)
			return oriResultInfo;
		if(TextUtils.isEmpty(oriResultInfo.getData().getD()) || TextUtils.isEmpty(oriResultInfo.getData().getTs()) )
			return oriResultInfo;
		String result = decodeResult(oriResultInfo.getData().getD(),oriResultInfo.getData().getTs());
		FLogger.i("naf_sdk", "解密密文:" + result);
		oriResultInfo.getData().setD(result);
		return oriResultInfo;
	}
	/**
	 * Reads the app context from NafCommonSdk, so that singleton must already hold a context.
	 * channel and channel_id both carry the channel name, and os, phone, is_bind_phone and
	 * is_realname are fixed literals, not device readings.
	 */
	public static Map<String, String> getHeadInfo(ICommonInterface commoninterface) {
		Context mcontext = NafCommonSdk.getInstance().getContext();
		Map<String, String> map=new HashMap<String, String>();
		map.put("channel", commoninterface.getChannelName());
		map.put("channel_id", commoninterface.getChannelName());
		map.put("platform_version", commoninterface.getChannelVersion());
		map.put("game_id", CommonParams.getInstance().getNafGameId());
		map.put("game_name", CommonParams.getInstance().getNafGameName());
		map.put("from_id", CommonParams.getInstance().getNafPackageId());
		map.put("version", CommonParams.SDK_VERSION);
		map.put("version_int", "" + CommonParams.SDK_VERSION_INT);
		map.put("game_version", ManifestUtil.getVersionName(mcontext));
		map.put("imei",PhoneInfo.getInstance(mcontext).IMEI);
		map.put("mac", PhoneInfo.getInstance(mcontext).mac);
		map.put("deviceId",PhoneInfo.getInstance(mcontext).deviceInfo);
		map.put("utma", PhoneInfo.getInstance(mcontext).utma);
		map.put("screen", PhoneInfo.getInstance(mcontext).resolution);
		map.put("model", PhoneInfo.model);
		map.put("brand", PhoneInfo.brand);
		map.put("os", "1");
		map.put("os_api", ""+PhoneInfo.getInstance(mcontext).androidLevel);
		map.put("os_version", PhoneInfo.getInstance(mcontext).androidVersion);
		map.put("simulator", PhoneInfo.getInstance(mcontext).isEmulator);
		map.put("isroot",PhoneInfo.getInstance(mcontext).isRoot);
		map.put("serial", PhoneInfo.getInstance(mcontext).serial);
		map.put("serial_number",PhoneInfo.getInstance(mcontext).serialNumber);
		map.put("imsi", PhoneInfo.getInstance(mcontext).IMSI);
		map.put("android_id", PhoneInfo.getInstance(mcontext).android_Id);
		map.put("net",PhoneInfo.getInstance(mcontext).getNetWorkType());
		map.put("operators",PhoneInfo.getInstance(mcontext).operatCodeStr);
		map.put("location",PhoneInfo.getInstance(mcontext).getLocation());
		map.put("local_uuid",PhoneInfo.getInstance(mcontext).uuidstr);
		map.put("tf_planid", CommonParams.getInstance().getNafTfPlanId());
		map.put("phone","");
		map.put("is_bind_phone", "0");
		map.put("is_realname", "0");
		return map;
	}

	/**
	 * Serializes the whole map to JSON, encrypts it, and returns a new map holding only p (the
	 * ciphertext) and ts (the random token). The key itself is not sent; decodeResult rebuilds a
	 * key from a ts by the same steps.
	 */
	private static Map<String, String> encodeNafParams(Map<String, String> oriPrams) {
		String oriBasic = GsonUtil.GsonToString(oriPrams);
		FLogger.v("naf_sdk", "加密前的参数:" + oriBasic);
		String ts = getRandomMd5string();
		String tsMd5 = MD5Provider.md5string(ts);
		String millis = ""+System.currentTimeMillis();
		String keyAndMillis=getEncKey(tsMd5+tsMd5,millis);
		// getEncKey appends millis to the key, and cutting the last 13 characters strips them
		// again, since currentTimeMillis has 13 digits on present-day clocks. For a 32-character
		// digest, tsMd5+tsMd5 has 64 characters and the key is the 16 characters at indices 0, 3,
		// ..., 45.
		String aesKey=keyAndMillis.substring(0, keyAndMillis.length()-13);
		String result = Encryption.encrypt(oriBasic, aesKey);
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", result);
		map.put("ts", ts);
		return map;
	}

	/**
	 * The token is the MD5 of three parts: the hashCode of MD5(current millis), those millis, and
	 * ten random digits. The random digits make two calls in the same millisecond almost always
	 * differ.
	 */
	private static String getRandomMd5string() {
		String partkey=""+System.currentTimeMillis();
		return MD5Provider.md5string(MD5Provider.md5string(partkey).hashCode()+partkey+randomDigits());
	}
	/**
	 * Math.random() is below 1.0, so each of the ten characters is a digit from 0 to 9.
	 */
	private static String randomDigits() {
		String digits="";
		for (int i = 0; i < 10; i++) {
			digits=digits+(int) (Math.random() * 10);
		}
		return digits;
	}
	/**
	 * Repeats encodeNafParams' key derivation using the reply's ts; empty input returns an empty
	 * string without calling Encryption.
	 */
	private static String decodeResult(String cipherText,String ts) {
		if(TextUtils.isEmpty(cipherText)||TextUtils.isEmpty(ts)) return "";
		String tsMd5 = MD5Provider.md5string(ts);
		String millis = "" + System.currentTimeMillis();
		String keyAndMillis = getEncKey(tsMd5 + tsMd5, millis);
		String aesKey = keyAndMillis.substring(0, keyAndMillis.length() - 13);
		return Encryption.decrypt(cipherText, aesKey);
	}

	/**
	 * 利用MD5时间戳生成加密密钥
	 */
	private static String getEncKey(String str, String millis) {
		// Takes every third character of str from index 0, stopping after 16, then appends millis.
		// A str shorter than 46 characters gives fewer than 16 key characters; at length 46,
		// indices 0 to 45 give exactly 16.
		try{
			String key = "";
			int last=str.length()-1;
			int count = 0;
			for (int i = 0; i <= last; i = i + 3) {
				if(count<16){
					key = key+str.charAt(i);
					count++;
				}else{
					break;
				}
			}
			return key+millis;
		}catch (Exception e){
			FLogger.Ex("naf_sdk",e);
		}
		return "";
	}

}
