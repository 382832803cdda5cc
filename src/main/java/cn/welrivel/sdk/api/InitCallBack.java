package cn.welrivel.sdk.api;

/**
 * 初始化相应回调
 * 
 *
 */
public interface InitCallBack {
	/**
	 * callback 结果回调<br>
	 * 
	 * @param result
	 *            返回码
	 * @param msg
	 *            返回信息
	 */
	public void callback(final int result, final String msg);
}
