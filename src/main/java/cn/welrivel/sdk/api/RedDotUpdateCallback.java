package cn.welrivel.sdk.api;

/**
 * 查询用户是否有新的礼包通知
 *
 */
public interface RedDotUpdateCallback {
	/**
	 * 
	 * @param isHaveNewGift(boolenType) 是否有新的礼包通知
	 * @param isHaveNewInformation(boolenType)  是否有未读消息
	 */
	public void onFinish(boolean isHaveNewGift,boolean isHaveNewInformation);
}
