/*
 * Order reply bean that adds an order id, its signature and a chapy flag to the code and message
 * inherited from BaseResultInfo; toString prints only the three order fields.
 */
package naf.sdk.common.bean;

public class BaseOrderId extends BaseResultInfo implements IOrder{
	
	protected boolean chapy;
	protected String order_id;
	protected String order_sign;

	@Override
	public String getOrder_id() {
		return order_id;
	}
	@Override
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	@Override
	public String getOrder_sign() {
		return order_sign;
	}
	@Override
	public void setOrder_sign(String order_sign) {
		this.order_sign = order_sign;
	}

	@Override
	public void setChapy(boolean chapy) {
		this.chapy = chapy;
	}
	@Override
	public boolean isChapy() {
		return chapy;
	}

	@Override
	public String toString() {
		return "BaseOrderId [chapy=" + chapy + ", order_id=" + order_id
				+ ", order_sign=" + order_sign + "]";
	}
	
	

}
