package naf.sdk.common.bean;

/**
 * Reply of the H5 order query (ct=order&ac=check_h5): {"stauts":true} when the order is paid.
 */
public class OrderStatus extends BaseResultInfo{

	private boolean stauts;

	public boolean isStauts() {
		return stauts;
	}

	@Override
	public String toString() {
		return "OrderStatus [code=" + code + ", msg=" + msg + ", stauts=" + stauts + "]";
	}
}
