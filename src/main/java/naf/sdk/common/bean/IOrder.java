/*
 * Response contract for order replies: order id, its signature, and the chapy flag.
 */
package naf.sdk.common.bean;

public interface IOrder extends IResponse{

	public void setOrder_id(String order_id);
	
	public String getOrder_id();
	
	public void setOrder_sign(String order_sign);
	
	public String getOrder_sign();
	
	public void setChapy(boolean chapy);
	
	public boolean isChapy();
	
	
}
