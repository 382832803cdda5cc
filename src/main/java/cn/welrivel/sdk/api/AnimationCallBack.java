/*
 * Callback invoked once an animation has finished, carrying no data.
 */
package cn.welrivel.sdk.api;

public interface AnimationCallBack {
	
	void onFinish();

}
