/*
 * Reports a payment outcome: a success string or a failure message.
 */
package naf.sdk.common.abs.innercallbacks;

public interface IpayListener {

    public void onPaySuc(String trade_map);
    public void onPayFail(String msg);

}
