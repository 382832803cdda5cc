package cn.welrivel.sdk.api;

import android.app.Activity;
import android.content.Context;

import cn.welrivel.sdk.entry.WelrivelPayInfo;
import cn.welrivel.sdk.entry.QianxiinitInfo;

public interface SdkApi {

	/**
	 * init Sdk 的初始化方法
	 * @param gameActivity
	 * @param info
	 * @param callBack
	 */
	public void init(Activity gameActivity, QianxiinitInfo info,
			InitCallBack callBack);

	/**
	 * showReloginView 重新登录用于切换登陆账号
	 * @param gameActivity
	 * @param callBack
	 */
	public void showReloginView(Activity gameActivity,
			final LoginCallBack callBack);

	public void showloginView(Activity gameActivity,
			final LoginCallBack callBack);

	/**
	 * 调用充值详情接口
	 * @param gameActivity
	 * @param payInfo
	 */
	public void showChargeView(Activity gameActivity, WelrivelPayInfo payInfo);

	/**
	 * 初始化悬浮窗内容
	 * @param location
	 */
	public void createFloatView(int[] location);

	/**
	 * 控制悬浮窗开关
	 * @param gameActivity
	 * @param isShow
	 */
	public void controlFlowView(Activity gameActivity, boolean isShow);

	public void DoRelease(Context context);

	public void setDebuggable(boolean debuggable);

}
