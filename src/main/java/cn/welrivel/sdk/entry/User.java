/*
 * Holds one account's profile, credentials, device details and real-name and charge-limit
 * settings, and builds a filled instance from a server JSON string in parseJson. parseJson writes
 * the private fields directly from fixed JSON keys. Every other field starts as null or 0 and is
 * set through its setter, or, for gender, job, birthday, province and city, by assigning the
 * public field. A parse that lacks any required key yields null rather than a partly filled
 * object.
 */
package cn.welrivel.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class User{
	/**
	 * Read from the optional "age" key; it stays 0 when parseJson finds no such key.
	 */
	private int age;
	public String gender = null;	// 0 男; 1 女
	public String job = null; //保存玩家职业的文字,例：你觉得自己是 快乐的小魔王 请填写 快乐的小魔王。
	public String birthday = null; // 玩家的生日，格式为YYYY-MM-DD
	public String province = null; // 省
	public String city = null; // 市


	private String name; // 用户名
	private String phone; // 手机号码
	private String password; // 密码
	/**
	 * Copied unchanged from the "timestamp" key by parseJson.
	 */
	private String timestamp;
	private String sign; // 签名
	private String newpassword; // 新密码（修改密码或设置密码时）
	/**
	 * Filled from the "old_id" key, while uid comes from "user_id"; they are separate values, one
	 * kept as text and one as an int.
	 */
	private String oldUid; // 游戏官网传入的的 old id
	private int uid; // 新的用户id

	private String activateFlag;

	private String statusCode; // 状态
	private String phonetype; // 手机型号
	private String operators; // 运营商， 46000:移动、46001：联通、46003：电信、0：其他
	private String net; // 网络状态， 0:2g、1:3g、2:wifi、3:其他
	private String sysversion; // 系统版本号 Build.VERSION.SDK_INT
	private String ishasSD; // 是否有SD卡, 0:没有，1:有
	private String screen; // 分辨率
	private String weiboId; // 微博账号id

	private String isauto; // 是否在登录时输入弹出显示最近10条历史用户名，0关闭，1开启
	private String email;
	private String score; // 积分
	private String id; // 游戏id
	private String dateline; // 日期
	private String mobile; // 手机号
	private String status;

	private String initFromid; // 注册时对应的游戏id,如果为官方分配的游戏id，为0
	private String isview; // 是否有弹出游客模式提示窗，1有，0无

	private String type;
	private String token;
	private String secret;

	/**
	 * parseJson reads this, chargeLimit and chargeLimitViewCfg from "real_name_status",
	 * "charge_limit" and "charge_limit_view_cfg"; all three keys are required.
	 */
	private int realNameStatus; // 0：未绑定，1:已绑定
	private int chargeLimit; // 充值限额
	private int chargeLimitViewCfg;	// 玩家是否开启充值限额，0-关闭，1-开启
	
	/**
	 * Filled from the required "gm_url" key.
	 */
	private String gmUrl;
	

	public int getRealNameStatus() {
		return realNameStatus;
	}

	public void setRealNameStatus(int realNameStatus) {
		this.realNameStatus = realNameStatus;
	}

	public int getChargeLimit() {
		return chargeLimit;
	}

	public void setChargeLimit(int chargeLimit) {
		this.chargeLimit = chargeLimit;
	}

	/**
	 * Declared among the accessors, but parseJson fills it from the required "login_real_name_cfg"
	 * key like the other config ints.
	 */
	private int loginRealNameCfg;

	public int getLoginRealNameCfg() {
		return loginRealNameCfg;
	}

	public void setLoginRealNameCfg(int loginRealNameCfg) {
		this.loginRealNameCfg = loginRealNameCfg;
	}

	public String getActivateFlag() {
		return activateFlag;
	}

	public void setActivateFlag(String activateFlag) {
		this.activateFlag = activateFlag;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getPhonetype() {
		return phonetype;
	}

	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}

	public String getOperators() {
		return operators;
	}

	public void setOperators(String operators) {
		this.operators = operators;
	}

	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public String getSysversion() {
		return sysversion;
	}

	public void setSysversion(String sysversion) {
		this.sysversion = sysversion;
	}

	public String getIshasSD() {
		return ishasSD;
	}

	public void setIshasSD(String ishasSD) {
		this.ishasSD = ishasSD;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getNewpassword() {
		return newpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getInitFromid() {
		return initFromid;
	}

	public void setInitFromid(String initFromid) {
		this.initFromid = initFromid;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getIsview() {
		return isview;
	}

	public void setIsview(String isview) {
		this.isview = isview;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIsauto() {
		return isauto;
	}

	public void setIsauto(String isauto) {
		this.isauto = isauto;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getOldUid() {
		return oldUid;
	}

	public void setOldUid(String oldUid) {
		this.oldUid = oldUid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	
	/**
	 * Parses one user object from a JSON string. The keys "user_id", "old_id", "timestamp",
	 * "sign", "name", "password", "phone", "email", "real_name_status", "charge_limit",
	 * "login_real_name_cfg", "charge_limit_view_cfg" and "gm_url" must all be present, and "age"
	 * is optional. Any JSONException, whether from malformed text, a missing key or a value getInt
	 * cannot read as an int, is printed and the method returns null, so callers must check for
	 * null. For example, text with every key except "gm_url" fails at that lookup, and the partly
	 * filled user is discarded.
	 */
	public static User parseJson(String str){
		User user = new User();
		try {
			JSONObject json = new JSONObject(str);
			user.uid = json.getInt("user_id");
			user.oldUid = json.getString("old_id");
			user.timestamp = json.getString("timestamp");
			user.sign = json.getString("sign");
			user.name = json.getString("name");
			user.password = json.getString("password");
			user.phone = json.getString("phone");
			user.email = json.getString("email");
			user.realNameStatus = json.getInt("real_name_status");
			user.chargeLimit = json.getInt("charge_limit");
			user.loginRealNameCfg = json.getInt("login_real_name_cfg");
			user.chargeLimitViewCfg = json.getInt("charge_limit_view_cfg");
			user.gmUrl = json.getString("gm_url");
			// Checked with has so that a missing age does not abort the parse; age then keeps its
			// default of 0.
			if(json.has("age")){
				user.age = json.getInt("age");
			}
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after the catch block, so a failed parse never returns a partial user.
		return null;
	}

	public int getChargeLimitViewCfg() {
		return chargeLimitViewCfg;
	}

	public void setChargeLimitViewCfg(int chargeLimitViewCfg) {
		this.chargeLimitViewCfg = chargeLimitViewCfg;
	}

	public String getGmUrl() {
		return gmUrl;
	}

	public void setGmUrl(String gmUrl) {
		this.gmUrl = gmUrl;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

}
