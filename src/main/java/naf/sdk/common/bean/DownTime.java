package naf.sdk.common.bean;

/**
 * Maintenance window from notice.json (plain JSON, no envelope). start_time and end_time are local
 * times "yyyy-MM-dd HH:mm:ss".
 */
public class DownTime {

	private String start_time;
	private String end_time;
	private String content;

	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "DownTime [start_time=" + start_time + ", end_time=" + end_time + ", content=" + content + "]";
	}
}
