package cn.welrivel.sdk.entry;

/**
 * @Description 支付结果
 */
public class PayResult {
	/**
	 * 支付状态码
	 */
	public String statusCode;
	/**
	 * 支付结果信息
	 */
	public String desc;
	/**
	 * 订单号
	 */
	public String orderId;
	/**
	 * 支付方式
	 */
	public int paymentId;
	/**
	 * 支付结果代码
	 */
	public String resultCode;
	/**
	 * 其它数据
	 */
	public String attach;
}
