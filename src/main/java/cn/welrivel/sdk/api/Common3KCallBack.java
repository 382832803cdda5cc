package cn.welrivel.sdk.api;

/**
 * 用户3k端回调事件通知
 *
 */
public interface Common3KCallBack {

	/**
	 * realNameOnFinish 提示用户实名手机注册完成回调
	 */
	public void realNameOnFinish(int code);

}
