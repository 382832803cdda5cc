/*
 * Holds fixed SDK values: the assets resource folder, log and API base URLs, version string, an
 * account data file path, and the plugin's file name, package name and version code.
 */
package cn.welrivel.sdk.api;

/**
 * SDK 相关常量
 *
 */
public class Constants {
	
	public static final String ASSETS_RES_PATH = "welrivel_res/" ;//sdk资源文件根目录（assets目录下）
	public static final String LOG_SEND_URL = "http://log.sdk-vendor.example/";
	public static final String BASIC_GAMECENTER_URL = "http://api.sdk-vendor.example/";
	public static final String SDK_VERSION="1.0.1";//sdk版本号
	public static final String ACCOUNT_PASSWORD_FILE ="/Android/data/welrivel/ZM.DAT" ;
	
	public static final String SDK_PAG_Name="welrivel_charge_v1.0.apk";//sdk插件文件名
	public static final String SDK_PAG = "cn.welrivel.charge.widget";//sdk插件包名
	public static final int SDK_PAG_Code = 1 ;//sdk插件版本控制
}
