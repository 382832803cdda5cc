/*
 * Carries the values one payment needs: user and role ids, server, client secret, callback data, a
 * time stamp, a signature, an amount and an only-pay flag, each read through a getter. The class
 * checks nothing, so the caller must fill every field the payment flow uses.
 */
package cn.welrivel.sdk.entry;

/**
 * 游戏传给充值插件的支付信息
 */
public class WelrivelPayInfo {
	/**
	 * An unset boolean field starts as false.
	 */
	private boolean isOnlyPay; // true: 只充值, uid 用角色id
	private String uid;
	private String roleId;
	private String roleName;
	private String clientSecret;
	private String serverId;
	private String serverName;
	private String callbackInfo;
	private String callbackURL;
	private String timesTamp;
	private String sin; // 签名
	private int amount; // 金额, 0 表示由用户选择

	public boolean getIsOnlyPay() {
		return isOnlyPay;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getClientSecret() {
		return clientSecret;
	}
	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getCallbackInfo() {
		return callbackInfo;
	}
	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}
	public String getCallbackURL() {
		return callbackURL;
	}
	public void setCallbackURL(String callbackURL) {
		this.callbackURL = callbackURL;
	}
	public String getTimesTamp() {
		return timesTamp;
	}
	public void setTimesTamp(String timesTamp) {
		this.timesTamp = timesTamp;
	}
	public String getSin() {
		return sin;
	}
	public void setSin(String sin) {
		this.sin = sin;
	}
	/**
	 * An int field starts at 0, and 0 is the value for "let the user choose", so a caller that
	 * never sets an amount gets that case.
	 */
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
}
