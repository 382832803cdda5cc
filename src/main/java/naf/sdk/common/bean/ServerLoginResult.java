/*
 * Gson-mapped fields of a decrypted login reply, read only through getters. code and msg come from
 * BaseResultInfo, and toString prints every field for logging.
 */
package naf.sdk.common.bean;

import java.util.Map;

/**
 * Login verification reply (the decrypted data.d of ct=user&ac=login).
 */
public class ServerLoginResult extends BaseResultInfo{

	private String user_id;
	private String new_sign;
	private String timestamp;
	private String guid;
	private String cp_ext;
	/**
	 * Maps a JSON object of string values; it stays null when the reply has no ext.
	 */
	private Map<String, String> ext;

	public String getUser_id() {
		return user_id;
	}
	public String getNew_sign() {
		return new_sign;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getGuid() {
		return guid;
	}
	public String getCp_ext() {
		return cp_ext;
	}
	public Map<String, String> getExt() {
		return ext;
	}

	@Override
	public String toString() {
		return "ServerLoginResult [code=" + code + ", msg=" + msg + ", user_id=" + user_id + ", new_sign=" + new_sign
				+ ", timestamp=" + timestamp + ", guid=" + guid + ", cp_ext=" + cp_ext + ", ext=" + ext + "]";
	}
}
