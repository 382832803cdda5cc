/*
 * Holds the game and channel settings read from manifest meta-data in one lazily created instance.
 * Each value is read once, while the instance is built, using the context taken from NafCommonSdk
 * when the class loads, and is cached as a String. Integer entries become text through "" +
 * concatenation, for example meta-data 1001 gives "1001". Getters only return the cached strings;
 * nothing reloads them, so a later manifest change is not seen during the process.
 */
package naf.sdk.common.abs;

import android.content.Context;

import naf.sdk.common.utils.misc.ManifestUtil;
import naf.sdk.shell.proxy.NafCommonSdk;

/**
 * 通用参数管理
 */
public class CommonParams{
	
	//=============================================公共的变量=========================================================
	
	private static Context context = NafCommonSdk.getInstance().getContext();

	//统计SDK版本号
	public static final String SDK_VERSION = "2.0";

	/**
	 * Numeric form of SDK_VERSION, for callers that compare versions as numbers.
	 */
	public static final int SDK_VERSION_INT = 2;

	//从AndroidManifest.xml中拿数据-----入口------(勿动!!!!!!!!!!)===================================================================

	//游戏ID
	private String naf_game_id = "" + ManifestUtil.getMetaInt(CommonParams.context, "naf_game_id");

	//游戏名
	private String naf_game_name = ManifestUtil.getMetaString(CommonParams.context, "naf_game_name");

	//渠道号
	private String naf_package_id = "" + ManifestUtil.getMetaInt(CommonParams.context, "naf_package_id");

	//渠道的app_id
	private String naf_app_id = "" + ManifestUtil.getMetaInt(CommonParams.context, "naf_app_id");

	//appkey
	private String naf_appkey = ManifestUtil.getMetaString(CommonParams.context, "naf_app_key");

	//投放planid
	private String naf_tf_planid = "" + ManifestUtil.getMetaInt(CommonParams.context, "naf_tf_planid");

	//媒体名称
	private String naf_tf_media = "" + ManifestUtil.getMetaString(CommonParams.context, "naf_tf_media");

	//头条appname
	private String naf_tf_media_appname = "" + ManifestUtil.getMetaString(CommonParams.context, "naf_tf_media_appname");

	//头条aid
	private String naf_tf_media_aid = "" + ManifestUtil.getMetaInt(CommonParams.context, "naf_tf_media_aid");

	/**
	 * 单例
	 */
	private static volatile CommonParams instance;

	/**
	 * 单例获取
	 */
	public static CommonParams getInstance() {
		// Double-checked locking: the volatile field lets the unlocked check see a fully built
		// instance, and the second check under the lock stops two threads from both constructing
		// it.
		if (null == instance) {
			synchronized (CommonParams.class) {
				if (null == instance) {
					// Building the instance runs every field initializer, so all the manifest
					// reads happen here, on the first getInstance call.
					instance = new CommonParams();
				}
			}
		}
		return instance;
	}

	/**
	 * Private so getInstance is the only way to create it.
	 */
	private CommonParams(){}

	/**
	 * 获取游戏id
	 */
	public String getNafGameId(){
		// Built from an integer entry, so this is its decimal text rather than the raw meta-data.
		return naf_game_id;
	}

	/**
	 * 获取游戏名称
	 */
	public String getNafGameName(){
		return naf_game_name;
	}

	/**
	 * 获取渠道号
	 */
	public String getNafPackageId() {
		return naf_package_id;
	}

	/**
	 * 获取渠道的app_id
	 */
	public String getNafAppId() {
		return naf_app_id;
	}

	/**
	 * 获取渠道的appkey
	 */
	public String getNafAppKey() {
		return naf_appkey;
	}

	/**
	 * 获取投放planid
	 */
	public String getNafTfPlanId() {
		return naf_tf_planid;
	}

	/**
	 * 获取媒体名称
	 */
	public String getNafTfMedia() {
		// "" + prefix turns a missing string entry into the text "null", so callers may call
		// equals on the result without a null check.
		return naf_tf_media;
	}

	/**
	 * 获取头条appname
	 */
	public String getNafTfMediaAppName() {
		return naf_tf_media_appname;
	}

	/**
	 * 获取头条aid
	 */
	public String getNafTfMediaAid() {
		// Built by "" + an integer read, so it always holds digits that Qx parses back into an int
		// for TeaAgent.
		return naf_tf_media_aid;
	}

	@Override
	public String toString() {
		// Lists every cached value, including the app key, in one line.
		return "CommonParams [naf_game_id=" + naf_game_id + ", naf_game_name=" + naf_game_name + ", naf_package_id=" + naf_package_id
				+ ", naf_app_id=" + naf_app_id + ", naf_appkey=" + naf_appkey + ", naf_tf_planid=" + naf_tf_planid
				+ ", naf_tf_media = " + naf_tf_media + ", naf_tf_media_appname = " + naf_tf_media_appname  + ", naf_tf_media_aid=" + naf_tf_media_aid + " ]";
	}
}
