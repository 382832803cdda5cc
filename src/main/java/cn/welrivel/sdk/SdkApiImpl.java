/*
 * Implements the SDK entry points by keeping the caller's activity and ids in this instance and
 * sharing login, session and init state through static fields of WelrivelService. init stores the
 * from and game ids and the orientation, then starts the service and asks for init data on a
 * background thread. Login, relogin, the float ball and payment all read that shared state
 * (isInit, isLogin, mSession, initResult). Payment opens an activity in a separate charge package,
 * first installing the bundled copy or downloading an update when the package is missing or older.
 * init must run first, because later calls use mContext, fromId and gameId.
 */
package cn.welrivel.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.View;

import cn.kkk.sdk.util.PhoneInfoUtil;
import cn.kkk.sdk.util.StrUtil;
import cn.welrivel.sdk.api.AnimationCallBack;
import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.api.Common3KCallBack;
import cn.welrivel.sdk.api.ExitCallBack;
import cn.welrivel.sdk.api.InitCallBack;
import cn.welrivel.sdk.api.LoginCallBack;
import cn.welrivel.sdk.api.SdkApi;
import cn.welrivel.sdk.download.DownloadJob;
import cn.welrivel.sdk.download.DownloadJobListener;
import cn.welrivel.sdk.entry.InitResult;
import cn.welrivel.sdk.entry.WelrivelPayInfo;
import cn.welrivel.sdk.entry.QianxiinitInfo;
import cn.welrivel.sdk.entry.RoleData;
import cn.welrivel.sdk.ui.TipsDialog;
import cn.welrivel.sdk.ui.UpdateDialog;
import cn.welrivel.sdk.ui.floatview.FlyingBall;
import cn.welrivel.sdk.util.DialogHelper;
import cn.welrivel.sdk.util.FileUtil;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.Utils;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;

public class SdkApiImpl implements SdkApi {

	/**
	 * Set by init. It is the context for the service, the bundled-plugin install and downloads, so
	 * it is null until init has run.
	 */
	private Activity mContext;
	/**
	 * Sent with the init request and passed to the charge activity as the from_id and game_id
	 * extras.
	 */
	private String fromId;
	private String gameId;
	/**
	 * Only ever set to true, so once one init call has set it, a later init with a portrait flag
	 * leaves it true.
	 */
	private boolean isLandscape = false;
	
	@Override
	public void init(final Activity context,QianxiinitInfo initInfo, final InitCallBack initCallBack) {
		this.mContext = context;
		this.fromId = initInfo.getFromId();
		this.gameId = initInfo.getGameId();
		if(initInfo.isLandS()){
			isLandscape = true;
		}
		Logger.d("fromid: "+fromId+"gameID: "+gameId);
		ApiClient.getInstance(context);
		// A background looper, so starting the service and fetching init data do not run on the
		// caller's thread.
		HandlerThread thread = new HandlerThread("qianxisdk", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		Handler handler = new Handler(thread.getLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent welrivelService = new Intent(mContext, WelrivelService.class);
				mContext.startService(welrivelService);
				WelrivelService.getInitData(false,mContext,fromId,gameId,initCallBack);
			}
		});
	}

	public void animation(Activity activity,AnimationCallBack callBack) {
	}

	@Override
	public void showloginView(final Activity activity,final LoginCallBack loginCallBack) {
		// There are three paths. If init has finished, or cached init data is found, login opens
		// at once. Otherwise a progress dialog is shown, init is retried in the background, and
		// login opens only when that retry reports status 0.
		if(!WelrivelService.isInit){
			// 初始化失败 自动请求一次数据
			InitResult initResult = WelrivelService.getInitData(activity);
			if( initResult == null ){
				//弹窗告知用户正在初始化 。。。
				final Dialog progressDialog = DialogHelper.showProgress(activity, "正在初始化...", false);
				HandlerThread thread = new HandlerThread("qianxisdk", Process.THREAD_PRIORITY_BACKGROUND);
				thread.start();
				Handler handler = new Handler(thread.getLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						WelrivelService.getInitData(true,mContext,fromId,gameId,new InitCallBack() {
							@Override
							public void callback(int status, String errmsg) {
								// Dismissed before the status check, so the dialog closes on both
								// success and failure.
								progressDialog.dismiss();
								if(status == 0){
									loginRequest(activity ,loginCallBack);
								}else {
									// On failure the caller gets status 1 with null user fields
									// and an error message.
									loginCallBack.callback(1,null,null,null, "初始化异常, 无法登陆");
								}
							}
						});
					}
				});
			}else{
				loginRequest(activity,loginCallBack);
			}
		}else{
			loginRequest(activity,loginCallBack);
		}
	}
	
	private void loginRequest(Activity activity,LoginCallBack loginCallBack) {
		// The float ball is set up with this activity before the login screen opens, so
		// showFloatWindow can display it later.
		FlyingBall.getInstance().init(activity);
		// 启动日志记录上报任务
		WelrivelService.startLoggerTask(activity);
		WelrivelService.isLogin = false;
		// Stored in a static field for LoginActivity to use. Each call replaces the previous
		// callback.
		WelrivelService.loginCallBack = loginCallBack;//记录回调
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void DoRelease(Context context) {
		// 重置登录状态
		WelrivelService.isLogin = false;
		// The session is cleared before the service is stopped, so float-ball calls made
		// afterwards see a logged-out state.
		WelrivelService.mSession = null;
		Intent intent = new Intent(context, WelrivelService.class);
		context.stopService(intent);
	}

	@Override
	public void showChargeView(Activity activity, WelrivelPayInfo payInfo) {
		// An explicit component in another package. goToChargeActivity checks that the package is
		// installed and current before launching it.
		ComponentName componentName = new ComponentName("cn.welrivel.charge.widget", "cn.welrivel.charge.widget.sdk.ChargeAcitivity"); 
		Intent intent = new Intent();  
		intent.setComponent(componentName);
		// In only-pay mode the role id becomes the uid and the role name is the user name.
		// Otherwise both come from the session, and if there is no session the uid stays as
		// payInfo already had it.
		if(payInfo.getIsOnlyPay()){
			payInfo.setUid(payInfo.getRoleId());
			intent.putExtra("isOnlyCharge", true);
			// 角色名
			intent.putExtra("userName", payInfo.getRoleName());
		}else{
			if(WelrivelService.mSession!=null){
				payInfo.setUid(WelrivelService.mSession.oldId);
				intent.putExtra("userName", WelrivelService.mSession.userName);
			}
			intent.putExtra("isOnlyCharge", false);
		}
		// The caller's payInfo object is changed in place, so its client secret now holds the
		// decoded value.
		payInfo.setClientSecret(StrUtil.decode(payInfo.getClientSecret()));
		intent.putExtra("from_id", fromId);
		intent.putExtra("game_id", gameId);  
		intent.putExtra("uid", payInfo.getUid());
		intent.putExtra("area_id", payInfo.getServerId());
		intent.putExtra("area_name", payInfo.getServerName());
		intent.putExtra("role_id", payInfo.getRoleId());
		intent.putExtra("callback_info", payInfo.getCallbackInfo());
		intent.putExtra("notify_url", payInfo.getCallbackURL());
		intent.putExtra("timestamp", payInfo.getTimesTamp());
		intent.putExtra("sign", payInfo.getSin());
		intent.putExtra("fee", payInfo.getAmount());
		intent.putExtra("commonIsLand", isLandscape);
		// pay_type is added only when the amount is 0; for any other amount the extra is absent.
		if(payInfo.getAmount() == 0){
			intent.putExtra("pay_type", false);
		}
		goToChargeActivity(activity,intent);
	}
	
	/**
	 * 更新 拉去充值配置
	 */
	private void goToChargeActivity(Activity activity ,Intent intent) {
		// Example: needUpdate is true, the installed plugin has version code 3 and updateInfo.code
		// is 5. Since 5 > 3 and 5 > 1, the update is downloaded. With code 1 the bundled asset is
		// installed instead. If the installed code is 5 or higher, the flow falls through to the
		// launch.
		InitResult result= WelrivelService.initResult;
		if(result != null && result.updateInfo !=null &&result.updateInfo.needUpdate){
			if(!Utils.isPackageInstalled(activity, "cn.welrivel.charge.widget")){
				if(result.updateInfo.code >1 ){
					downUpdateApk(activity, intent, result);
				}else {
					Utils.installPackageByAssetFile(mContext, "welrivel_charge_v1.0.apk");
				}
				// Returning here means the charge screen does not open on this call. After
				// installing, showChargeView has to be called again.
				return;
			}else {
				if(result.updateInfo.code >Utils.getAppCode(activity, "cn.welrivel.charge.widget") ){
					if(result.updateInfo.code >1 ){
						downUpdateApk(activity, intent, result);
					}else {
						Utils.installPackageByAssetFile(mContext, "welrivel_charge_v1.0.apk");
					}
					return;
				}
			}
		}else{
			// With no pending update, a missing plugin is installed from assets and the call ends.
			// An installed plugin with a code below 1 is reinstalled, but the launch still goes
			// ahead.
			if(!Utils.isPackageInstalled(activity, "cn.welrivel.charge.widget")){
				Utils.installPackageByAssetFile(activity, "welrivel_charge_v1.0.apk");
				return;
			}else{
				if(Utils.getAppCode(activity, "cn.welrivel.charge.widget")<1){
					Utils.installPackageByAssetFile(activity, "welrivel_charge_v1.0.apk");
				}
			}
		}
		goChargeApk(activity,intent);
	}
	private void goChargeApk(Activity activity, Intent intent) {
		// Prompt and channel settings are attached only when init data exists; otherwise the
		// charge activity receives none of them.
		if( WelrivelService.initResult!=null){
			intent.putExtra("tips", WelrivelService.initResult.prompt);
			intent.putExtra("charge_chanle", WelrivelService.initResult.channelMessages);
			intent.putExtra("charge_Ctype", WelrivelService.initResult.useSft);
		}
		activity.startActivity(intent);
	}

	private void downUpdateApk(Activity activity,final Intent intent,final InitResult result) {
		// The update is downloaded on Wi-Fi only ("2"); other networks use the installed or the bundled plugin.
		if(!PhoneInfoUtil.getNet(mContext).equals("2")){
			if(Utils.isPackageInstalled(mContext, "cn.welrivel.charge.widget")){
				goChargeApk(activity,intent);
			}else {
				Utils.installPackageByAssetFile(mContext, "welrivel_charge_v1.0.apk");
			}
			return;
		}
		// Example: fileName "pay.apk" with version "2.0" gives "pay_2.0.apk". The version keeps
		// different updates from sharing one file.
		String fileName = result.updateInfo.fileName.replace(".apk", "")+"_"+result.updateInfo.updateVersionName+".apk";
		final File downFile;
		// The internal cache directory is used when external storage is not mounted; otherwise a
		// welrivel/charge folder under the app's external files directory is used.
		if (!FileUtil.isMounted()) {
			File file = mContext.getCacheDir();
			if (!file.exists()) {
				file.mkdirs();
			}
			downFile = new File(file, fileName);
		} else {
			File file = new File(
					mContext.getExternalFilesDir(null)
							.getAbsolutePath() + "/welrivel/charge");
			if (!file.exists() || file.isFile()) {
				file.mkdirs();
			}
			downFile = new File(file, fileName);
		}
		// An APK already downloaded earlier is installed directly, without downloading it again.
		if(FileUtil.isApkFileExists(downFile)){
			Utils.installPackage(mContext, downFile);
			return;
		}
		downFile(activity,result,downFile);
	}

	private void downFile(Activity activity, final InitResult result,
			final File downFile) {
		// Not cancellable, so the dialog stays open until the download finishes.
		final UpdateDialog dialog = new UpdateDialog(activity, "新版本更新:"+result.updateInfo.updateVersionName, result.updateInfo.updateContent);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setBtOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the button stops a second tap from starting another download job for the
				// same file.
				dialog.button.setVisibility(View.GONE);
				dialog.progressBar.setVisibility(View.VISIBLE);
				//download apk
				DownloadJob job = new DownloadJob(mContext, result.updateInfo.updateUrl, downFile, 0);
				job.setType(1);
				job.setName("游戏快捷支付");
				job.setDownloadJobListener(new DownloadJobListener() {
					@Override
					public void onDownloading(DownloadJob job, long speed) {
						dialog.setProgress(job.getProgress());
						// At 100 percent the dialog is only cancelled; this listener does not
						// start the installation.
						if(job.getProgress()==100){
							if (dialog != null && dialog.isShowing()) {
								dialog.cancel();
							}
						}
					}
					@Override
					public void onDownloadStateChanged(DownloadJob job, int state) {
					}
				});
				job.start();
			}
		});
	}

	@Override
	public void setDebuggable(boolean isdebuggable) {
		if(isdebuggable){
			// Logger.DEBUG is a static flag, so the setting applies to every Logger call in the
			// process.
			Logger.DEBUG = true;
		}else {
			Logger.DEBUG = false;
		}
	}

	//没用到
	@Override
	public void createFloatView(int[] location) {

	}

	// 启动/销毁 悬浮窗
	@Override
	public void controlFlowView(Activity context, boolean isShow) {
		if(isShow){
			// No location is passed, and showFloatWindow ignores that parameter anyway.
			showFloatWindow(context,null);
		}else {
			cancelFloatWindow(context);
		}
	}

	public void showFloatWindow(Activity context,int[] location) {
		// The ball appears only when logged in and a session exists; otherwise the call does
		// nothing.
		if(WelrivelService.isLogin&&WelrivelService.mSession!=null){
			FlyingBall.getInstance().displayFull(context);
		}
	}

	public void cancelFloatWindow(Activity activity) {
		FlyingBall.getInstance().disappear();
	}

	
	@Override
	public void showReloginView(Activity activity, LoginCallBack callBack) {
		// Unlike loginRequest, this hides the ball, clears the session and reloads the user before
		// opening login. It passes type 1 and does not start the logger task.
		controlFlowView(activity, false);
		WelrivelService.isLogin = false;
		WelrivelService.mSession = null;
		WelrivelService.autoLoadUser(activity);
		WelrivelService.loginCallBack = callBack;//记录回调
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("type", 1);
		activity.startActivity(intent);
	}

	public void showExitView(Activity context, final ExitCallBack exitCallBack) {
		// Confirming reports code 0 and closing reports code 2, each with a message for the game.
		TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoClose(context, "退出游戏提示",
				"您确认立即退出游戏吗？", "立即退出", "暂不");
		tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
			@Override
			public void onConfirm() {
				// 直接退出游戏
				exitCallBack.onFinish("退出游戏",0);
			}
		});
		tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
			@Override
			public void onClose() {
				exitCallBack.onFinish("继续游戏",2);
			}
		});
	}

	public void submitExtendDataRoleLogin(Activity context, RoleData rolesData) {
		Logger.d("****角色登录统计**");
		Logger.d(String.valueOf(rolesData));
		// Both role methods write to the same static field, and a null argument keeps the previous
		// role.
		if(rolesData != null){
			WelrivelService.roleData = rolesData;
		}
	}

	public void sendExtendDataRoleCreate(Activity context,RoleData rolesData) {
		Logger.d("****角色创建统计**");
		Logger.d(String.valueOf(rolesData));
		if(rolesData != null){
			WelrivelService.roleData = rolesData;
		}
	}
	
	public void initPluginInApplication(Context context) {
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean isX5) {
				Logger.d("X5 onViewInitFinished is " + isX5);
			}
			@Override
			public void onCoreInitFinished() {
				Logger.d("X5 InitFinished");
			}
		};
		// The listener is registered before initX5Environment so that download and install
		// progress from that call is logged. Every callback here only logs.
		QbSdk.setTbsListener(new TbsListener() {
			@Override
			public void onDownloadFinish(int i) {
				Logger.d("X5 onDownloadFinish is " + i);
			}
			@Override
			public void onInstallFinish(int i) {
				Logger.d("app", "onInstallFinish is " + i);
			}
			@Override
			public void onDownloadProgress(int i) {
				Logger.d("X5 onDownloadProgress:" + i);
			}
		});
		QbSdk.initX5Environment(context, cb);
	}

	public void setCommon3KSdkCallBack(Common3KCallBack common3KCallBack) {
		// A null argument keeps any callback that was stored earlier.
		if(common3KCallBack !=null ){
			WelrivelService.commonCallBack = common3KCallBack;
		}
	}
}
