package naf.sdk.common.bean;

/**
 * Envelope of every naf server reply: {"code":0,"msg":"","data":{"d":"...","ts":"..."}}.
 * code starts at -1, so a reply that never arrived is no success.
 */
public class BaseResultInfo implements IResponse{

	protected int code = -1;
	protected String msg;
	private Data data;

	@Override
	public int getCode() {
		return code;
	}
	@Override
	public void setCode(int code) {
		this.code = code;
	}
	@Override
	public String getMsg() {
		return msg;
	}
	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return "BaseResultInfo [code=" + code + ", msg=" + msg + ", data=" + data + "]";
	}

	/**
	 * d: the payload, encrypted with the key derived from ts.
	 */
	public static class Data{
		private String d;
		private String ts;

		public String getD() {
			return d;
		}
		public void setD(String d) {
			this.d = d;
		}
		public String getTs() {
			return ts;
		}

		@Override
		public String toString() {
			return "Data [d=" + d + ", ts=" + ts + "]";
		}
	}
}
