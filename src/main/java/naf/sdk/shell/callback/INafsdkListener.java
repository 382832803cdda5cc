package naf.sdk.shell.callback;

public interface INafsdkListener {
	/**
	 *  this callback  reply to init sdk
	 */
	void initSuc(String msg);
	/**
	 * Each SDK step reports success and failure through separate methods.
	 */
	void initFailed(String msg);
	/**
	 * this callback reply to call sdk when login
	 */
	void onLoginSuc(String info);
	
	void onExit();
	
	void onPaySuc(String msg);
	
	void onLoginFailed(String info);
	
	void onLogout(boolean shouldRelogin);

	void onResult(int code,String msg);

	void onPayFail(String msg);
	
}
