/*
 * Initialization reply: an optional notice with a title and content, a ban flag and an integer
 * debug setting, on top of the inherited code and message.
 */
package naf.sdk.common.bean;

public class InitResult extends BaseResultInfo{

	private InitNotice init_notice;
	private boolean isBan;
	private int is_debug ;


	public InitNotice getInit_notice() {
		return init_notice;
	}

	public void setInit_notice(InitNotice init_notice) {
		this.init_notice = init_notice;
	}

	public boolean isBan() {
		return isBan;
	}

	public void setBan(boolean ban) {
		isBan = ban;
	}

	public int getIs_debug(){
		return is_debug;
	}
	public void setIs_debug(int is_debug){
		this.is_debug = is_debug;
	}


	@Override
	public String toString() {
		return "InitResult{" +
				"init_notice=" + init_notice +
				", isBan=" + isBan +
				", is_debug=" + is_debug +
				'}';
	}

	/**
	 * Non-static inner class, so each instance is bound to an enclosing InitResult; it holds the
	 * notice's title and text.
	 */
	public class InitNotice{

		private String content;
		private String title;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			return "InitNotice{" +
					"content='" + content + '\'' +
					", title='" + title + '\'' +
					'}';
		}
	}

}
