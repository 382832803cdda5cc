/*
 * Callback that receives a result string when an API call finishes.
 */
package cn.welrivel.sdk.api;

public interface ApiCallBack {
	
	void onFinish(String result);

}
