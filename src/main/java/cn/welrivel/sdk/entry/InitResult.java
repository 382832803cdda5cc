/*
 * Holds the SDK initialization response and builds it from server JSON via parseJson. On code 0,
 * parseJson decrypts the data object's "d" payload with a key derived from its "ts" value, then
 * fills notices, float menus, the float ad, login and registration flags, URLs, WeChat values and
 * optional pay_cfg update data. On any other code it only records an error message. Getters and
 * setters expose the parsed values; updateInfo, prompt, channelMessages and useSft are public
 * fields written directly by parseJson.
 */
package cn.welrivel.sdk.entry;

import android.text.TextUtils;

import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;
import cn.welrivel.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化返回的结果
 */
public class InitResult {
	/**
	 * 启动时公告信息
	 */
	private InitNotice initNotice;
	/**
	 * 登录时公告信息
	 */
	private LoginNotice loginNotice;
	/**
	 * 悬浮窗菜单列表
	 */
	private List<FloatMenu> floatMenus;
	/**
	 * 悬浮菜单广告
	 */
	private FloatAd floatAd;
	/**
	 * 手机号登陆开关
	 */
	private int phoneLoginCfg;
	/**
	 * 注册时自动生成密码开关
	 */
	private int regAutoPwdCfg;
	/**
	 * 注册界面选择
	 */
	private int regUiCfg;
	/**
	 * 协议URL
	 */
	private String agreementUrl;
	/**
	 * 帮助中心url
	 */
	private String helpUrl;
	/**
	 * 忘记密码url
	 */
	private String forgetUrl;
	/**
	 * 微信应用名
	 */
	private String wxAppName;
	/**
	 * 微信code
	 */
	private String wxCode;
	/**
	 * 0成功 其它为错误码
	 */
	private int code;
	/**
	 * 错误信息
	 */
	private String message;
	/**
	 * 更新信息
	 */
	public UpdateInfo updateInfo;
	/**
	 * Filled, like channelMessages, only when pay_cfg is present and non-empty; otherwise stays
	 * null.
	 */
	public String prompt; //提示信息
	public String channelMessages; //pay_cfg中的list数据
    /**
     * Read from pay_cfg.use_sft with optInt, so it is 0 when pay_cfg or that key is missing.
     */
    public int useSft;

	public InitNotice getInitNotice() {
		return initNotice;
	}
	public void setInitNotice(InitNotice initNotice) {
		this.initNotice = initNotice;
	}
	public LoginNotice getLoginNotice() {
		return loginNotice;
	}
	public void setLoginNotice(LoginNotice loginNotice) {
		this.loginNotice = loginNotice;
	}
	public List<FloatMenu> getFloatMenus() {
		return floatMenus;
	}
	public void setFloatMenus(List<FloatMenu> floatMenus) {
		this.floatMenus = floatMenus;
	}
	public int getPhoneLoginCfg() {
		return phoneLoginCfg;
	}
	public void setPhoneLoginCfg(int phoneLoginCfg) {
		this.phoneLoginCfg = phoneLoginCfg;
	}
	public int getRegAutoPwdCfg() {
		return regAutoPwdCfg;
	}
	public void setRegAutoPwdCfg(int regAutoPwdCfg) {
		this.regAutoPwdCfg = regAutoPwdCfg;
	}
	public int getRegUiCfg() {
		return regUiCfg;
	}
	public void setRegUiCfg(int regUiCfg) {
		this.regUiCfg = regUiCfg;
	}
	public String getAgreementUrl() {
		return agreementUrl;
	}
	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}
	public String getWxAppName() {
		return wxAppName;
	}
	public void setWxAppName(String wxAppName) {
		this.wxAppName = wxAppName;
	}
	public String getWxCode() {
		return wxCode;
	}
	public void setWxCode(String wxCode) {
		this.wxCode = wxCode;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	
	public FloatAd getFloatAd() {
		return floatAd;
	}
	public void setFloatAd(FloatAd floatAd) {
		this.floatAd = floatAd;
	}
	/**
	 * 解析json
	 * @param result
	 */
	public static InitResult parseJson(String result){
		// Declared outside the try so the JSONException handler can return whatever was built
		// before the failure.
		InitResult initResult = null;
		try {
			// Empty or null input returns null without attempting a parse.
			if(TextUtils.isEmpty(result)){
				return null;
			}
			
			JSONObject json = new JSONObject(result);
			initResult = new InitResult();
			// If "code" is missing, getInt throws after the object exists, so the caller gets an
			// InitResult with code 0 and nothing else set.
			initResult.setCode(json.getInt(Keys.CODE));
			
			if(initResult.getCode() == 0){
				JSONObject dataObj = json.getJSONObject(Keys.DATA);
				
				// Key derivation: MD5 of the "ts" string is concatenated with itself and passed
				// through StrUtil.getEvenStr; that key decrypts "d", and the decrypted text
				// replaces json for all later reads.
				String d = dataObj.getString("d");
				String ts = dataObj.getString("ts");
				String tsMD5 = EncoderUtil.encodeByMD5(ts);
				String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
				String deResult = Encryption.decrypt(d, key);
				Logger.d("init decrypt result:" + deResult);
				json = new JSONObject(deResult);
				
				// getString throws when the key is absent, but returns the object's JSON text when
				// present, so the emptiness check only skips an empty value; initNotice stays null
				// in that case.
				String init_notice = json.getString("init_notice");
				InitNotice initNotice = new InitNotice();
				if(!TextUtils.isEmpty(init_notice)){
					JSONObject initNoticeObj = json.getJSONObject("init_notice");
					initNotice.setTitle(initNoticeObj.getString(Keys.TITLE));
					initNotice.setContent(initNoticeObj.getString(Keys.CONTENT));
					initNotice.setImage(initNoticeObj.getString("image"));
					initNotice.setLandImage(initNoticeObj.getString("image_land"));
					initNotice.setId(initNoticeObj.getString(Keys.ID));
					initNotice.setUrl(initNoticeObj.getString("url"));
					initNotice.setUrlType(initNoticeObj.getString("url_type"));
					initResult.initNotice = initNotice;
				}
				
				String login_notice = json.getString("login_notice");
				LoginNotice loginNotice = new LoginNotice();
				if(!TextUtils.isEmpty(login_notice)){
					JSONObject loginNoticeObj = json.getJSONObject("login_notice");
					loginNotice.setId(loginNoticeObj.getString(Keys.ID));
					loginNotice.setTitle(loginNoticeObj.getString(Keys.TITLE));
					loginNotice.setContent(loginNoticeObj.getString(Keys.CONTENT));
					initResult.loginNotice = loginNotice;
				}
				
				// floatMenus is always set to a list once this point is reached, empty when "menu"
				// is an empty value.
				String menu = json.getString("menu");
				initResult.floatMenus = new ArrayList<FloatMenu>();
				if(!TextUtils.isEmpty(menu)){
					JSONArray jsonArray = json.getJSONArray("menu");
					FloatMenu floatMenu;
					// Each element must carry id, icon, icon2, name and an integer view; "url" is
					// the only optional member.
					for (int i = 0; i < jsonArray.length(); i++) {
						floatMenu = new FloatMenu();
						floatMenu.setId(jsonArray.getJSONObject(i).getString(Keys.ID));
						floatMenu.setIcon(jsonArray.getJSONObject(i).getString(Keys.ICON));
						floatMenu.setIcon2(jsonArray.getJSONObject(i).getString("icon2"));
						floatMenu.setName(jsonArray.getJSONObject(i).getString(Keys.NAME));
						floatMenu.setView(jsonArray.getJSONObject(i).getInt(Keys.VIEW));
						if(jsonArray.getJSONObject(i).has("url")){
							floatMenu.setUrl(jsonArray.getJSONObject(i).getString("url"));
						}
						initResult.floatMenus.add(floatMenu);
					}
				}
				
				// menu_ad_cfg is optional; floatAd stays null when the key is absent or its value
				// is empty.
				if(json.has("menu_ad_cfg")){
					String menu_ad = json.getString("menu_ad_cfg");
					if(!TextUtils.isEmpty(menu_ad)){
						JSONObject menuAdObject = json.getJSONObject("menu_ad_cfg");
						FloatAd floatAd = new FloatAd();
						floatAd.setMenuAdImageUrl(menuAdObject.getString("image"));
						floatAd.setMenuAdUrl(menuAdObject.getString("url"));
						initResult.setFloatAd(floatAd);
					}
				}
				
				// These eight keys are required; a missing one throws, and the handler below
				// returns the result with notices and menus already set but these and updateInfo
				// unset.
				initResult.setPhoneLoginCfg(json.getInt("phone_login_cfg"));
				initResult.setRegAutoPwdCfg(json.getInt("reg_auto_passwd_cfg"));
				initResult.setRegUiCfg(json.getInt("reg_ui_cfg"));
				initResult.setAgreementUrl(json.getString("xieyi_url"));
				initResult.setHelpUrl(json.getString("help_url"));
				initResult.setForgetUrl(json.getString("forget_url"));
				initResult.setWxAppName(json.getString("wx_app_name"));
				initResult.setWxCode(json.getString("wx_code"));

				// pay_cfg is optional; when absent or empty, updateInfo stays null rather than
				// holding needUpdate false.
				if(json.has("pay_cfg")){
					String payCfgStr = json.getString("pay_cfg");
					if(!TextUtils.isEmpty(payCfgStr)){
						initResult.updateInfo = new UpdateInfo();
						JSONObject payCfg = json.getJSONObject("pay_cfg");
						// pay_mod.state decides whether the version fields below are read; when
						// false, updateInfo keeps needUpdate false with a code of 0 and null
						// strings.
						initResult.updateInfo.needUpdate = payCfg.getJSONObject("pay_mod").getBoolean("state");
						Logger.d("pay_cfg:" + payCfg.toString());
						Logger.d("result.updateInfo.needUpdate:" + initResult.updateInfo.needUpdate);
						if(initResult.updateInfo.needUpdate){
							initResult.updateInfo.code = payCfg.getJSONObject("pay_mod").getInt(Keys.VERSION);
							initResult.updateInfo.updateUrl = payCfg.getJSONObject("pay_mod").getString("update_url");
							initResult.updateInfo.updateContent = payCfg.getJSONObject("pay_mod").getString(Keys.CONTENT);
							initResult.updateInfo.updateVersionName = payCfg.getJSONObject("pay_mod").getString("version_name");
							initResult.updateInfo.fileName = payCfg.getJSONObject("pay_mod").getString("file_name");
						}
					     // prompt and list are required inside pay_cfg, and a failure here leaves
					     // updateInfo already filled.
					     initResult.prompt=json.getJSONObject("pay_cfg").getString(Keys.PROMPT);
					     initResult.useSft=json.getJSONObject("pay_cfg").optInt("use_sft");
					     // The list array is kept as JSON text; callers must parse it again to use
					     // it.
					     initResult.channelMessages=json.getJSONObject("pay_cfg").getJSONArray(Keys.LIST).toString();
					}
				
				}

			}else{
				// Re-parses the raw response and takes data.message; any failure inside, such as
				// no data object, falls back to a fixed message, so message is always set on this
				// branch.
				try{
					JSONObject jsonObject = new JSONObject(result);
					JSONObject obj = jsonObject.getJSONObject(Keys.DATA);
					initResult.setMessage(obj.getString(Keys.MESSAGE));
				}catch(Exception e){
					initResult.setMessage("游戏缺少配置信息，请联系示例平台运营配置！~");
				}
			}
			
			
			return initResult;
		} catch (JSONException e) {
			// A JSONException returns null only when the top-level parse failed; otherwise it
			// returns the partly filled object, whose code is already set.
			try{
				e.printStackTrace();
				return initResult;
			}catch(Exception ec){
				return null;
			}
		}catch(Exception e){
			// Any other exception returns null, which callers cannot tell apart from empty input.
			return null;
		}
	}
	public String getHelpUrl() {
		return helpUrl;
	}
	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}
	public String getForgetUrl() {
		return forgetUrl;
	}
	public void setForgetUrl(String forgetUrl) {
		this.forgetUrl = forgetUrl;
	}
	@Override
	public String toString() {
		return "InitResult [initNotice=" + initNotice + ", loginNotice="
				+ loginNotice + ", floatMenus=" + floatMenus + ", floatAd="
				+ floatAd + ", phoneLoginCfg=" + phoneLoginCfg
				+ ", regAutoPwdCfg=" + regAutoPwdCfg + ", regUiCfg="
				+ regUiCfg + ", agreementUrl=" + agreementUrl + ", helpUrl="
				+ helpUrl + ", forgetUrl=" + forgetUrl + ", wxAppName="
				+ wxAppName + ", wxCode=" + wxCode + ", code=" + code
				+ ", message=" + message + ", updateInfo=" + updateInfo
				+ ", prompt=" + prompt + ", channelMessages="
				+ channelMessages + ", useSft=" + useSft + "]";
	}

	
}
