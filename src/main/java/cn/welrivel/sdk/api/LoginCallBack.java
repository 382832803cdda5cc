package cn.welrivel.sdk.api;

/**
 * 登录请求回调接口
 * 
 *
 */
public interface LoginCallBack {
	
	/**
	 * callback 结果回调<br>
	 * @param result 结果码
	 * @param account 用户名
	 * @param password 密码
	 * @param token 登录token
	 */
	public void callback(int result,  String account,String password,String token,String extra);
}
