package cn.welrivel.sdk.entry;

/**
 * 当前登录用户的会话, 由登录/注册结果(User)逐项填入
 */
public class Session {
	public int sessionId; // 用户id (user_id)
	public String oldId; // 游戏方用的用户id (old_id)
	public String userName;
	public String password;
	public String newPassword; // 修改密码后的新密码
	public String mobile;
	public String sign;
	public String timestamp;
	public int chargeLimit; // 充值限额
	public int chargeLimitViewCfg; // 是否显示充值限额, 0-关闭, 1-开启
	public int realNameStatus; // 0:未实名, 1:已实名
	public int loginRealNameCfg; // 登录后实名, 0:无, 1:强制, 2:可选
	public String gmUrl; // 客服页面
	public int age;
	public int autoLogin; // 1: 自动登录
}
