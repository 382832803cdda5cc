/*
 * Holds a payment order response for several channels: resultCode, message and per-channel fields
 * for UnionPay, Tenpay, Alipay and WeChat. The private helpers each copy one channel's values from
 * a data JSONObject into a given Result, decrypting secret fields with keys derived from an MD5 of
 * a server-sent random value; pareJson itself returns null for every input.
 */
package cn.welrivel.sdk.entry;

import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	/**
	 * Defaults to -1 and message to an empty string until a caller sets them.
	 */
	public int resultCode = -1;
	public String message = "";
	public String tn; // 银联
	
	//  ==== 财付通信息 ====
	
    public String token_id;
    public String bargainor_id;
    public String version_code;
    public String rand;
    public String key;
	
    public String content;
    public String sign;
    
    public String wxId;
	public String wxPartnerId;
	public String wxPackageValue;
	public String wxPrepayId;
	public String wxNonceStr;
	public String wxTimeStamp;
	public String wxSign;
	
	/**
	 * Returns null whatever the input or payType.
	 */
	public static Result pareJson(String result, int payType) {
		return null;
	}

	/**
	 * 微信支付
	 */
	private static Result pareJsonWX(JSONObject data, Result kResult) {
		try {

			// Key is StrUtil.getEvenStr applied to the MD5 of "r"; it decrypts "d", whose JSON
			// holds the WeChat app, partner, prepay, nonce, timestamp and sign values.
			String key = StrUtil.getEvenStr(EncoderUtil.encodeByMD5(data
					.getString("r")));
			String dataTemp = data.getString("d");
			String de = Encryption.decrypt(dataTemp, key);
			JSONObject ob = new JSONObject(de);
			kResult.wxId = ob.getString("appid");
			kResult.wxPartnerId = ob.getString("partnerid");
			kResult.wxPackageValue = ob.getString("package");
			kResult.wxPrepayId = ob.getString("prepayid");
			kResult.wxNonceStr = ob.getString("noncestr");
			kResult.wxTimeStamp = ob.getString("timestamp");
			kResult.wxSign = ob.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return kResult;
	}

	/**
	 * 银联
	 */
	private static Result pareJsonYl(JSONObject data, Result kResult) {
		try {
			String tn = data.getString("tn");
			kResult.tn = tn;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return kResult;
	}

	/**
	 * 财付通
	 */
	private static Result pareJsonCFT(JSONObject data, Result kResult) {
		try {
			kResult.token_id = data.getString("token_id");
			kResult.bargainor_id = data.getString("bargainor_id");
			kResult.version_code = data.getString("version_code");
			// 解密
			kResult.rand = data.getString("rand");
			// The key is derived from "rand" the same way, then decrypts "key"; trim strips
			// surrounding whitespace from the decrypted text.
			String keys = StrUtil.getEvenStr(EncoderUtil.encodeByMD5(kResult.rand));
			String temp = data.getString("key");
			kResult.key = Encryption.decrypt(temp, keys).trim();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return kResult;
	}

	/**
	 * 支付宝
	 */
	private static Result pareJsonZFB(JSONObject data, Result result) {
		// Without a "sign" key this returns null instead of the passed-in result.
		if(data.has("sign")){
			String sign;
			try {
				sign = data.getString("sign");
				result.sign = sign;

				String consume_content = data.getString("content");
				result.content = consume_content;
						
				String rand = data.getString("rand");
				result.rand = rand;
				String keys = StrUtil.getEvenStr(EncoderUtil.encodeByMD5(rand));
				String temp = data.getString("rsa_alipay_public");
				result.key = Encryption.decrypt(temp, keys).trim();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}else{
			return null;
		}
	}

}
