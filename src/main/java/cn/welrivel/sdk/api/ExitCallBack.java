package cn.welrivel.sdk.api;

/**
 * 退出回调
 * 
 *
 */
public interface ExitCallBack {
	/**
	 * onFinish 结果回调<br>
	 * 该方法为退出回调通知,
	 * @param code: 结果码
	 * @param message: 结果描述
	 */
	public void onFinish(String message, int code);
}
