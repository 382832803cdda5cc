package cn.welrivel.sdk.entry;

/**
 * 更新信息
 *
 */
public class UpdateInfo {
	public boolean needUpdate;
	public int code; //版本号
	public String updateUrl; //更新地址
	public String updateContent; //更新内容
	public String updateVersionName; //更新的版本名
	public String fileName;
}
