package cn.welrivel.sdk.entry;

/**
 * @Description 统计类型
 */
public class StatisticsType {
	/**
	 * 注册
	 */
	public static final String register = "1";
	/**
	 * 登录
	 */
	public static final String login = "2";
	/**
	 * 激活
	 */
	public static final String activation = "3";
	/**
	 * 退出
	 */
	public static final String exit = "4";
	/**
	 * 点击
	 */
	public static final String click = "5";
	/**
	 * 下载
	 */
	public static final String download = "6";
	/**
	 * 已下载
	 */
	public static final String downloaded = "7";
	/**
	 * 打开
	 */
	public static final String openApp = "8";
	
}
