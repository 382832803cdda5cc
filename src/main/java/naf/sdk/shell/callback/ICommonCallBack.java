/*
 * Two-outcome result callback; both outcomes carry a code and a message.
 */
package naf.sdk.shell.callback;

public interface ICommonCallBack {
	void onSuccess(int code,String msg);
	void onFailed(int code,String msg);
}
