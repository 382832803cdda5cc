/*
 * Builds the account menu screen: init inflates a header with the current user's name and uid,
 * then adds one tappable row and a 1-pixel divider for each entry of itemNames. A row tap runs
 * ItemClick, which uses the row index to set the host AccountActivity's title and push a lazily
 * created sub-view onto its stack, to open the support web page, or to confirm an account switch.
 * refreshView relabels the phone row after the mobile number changes. setActivity must be called
 * before any tap or goto method, because they all go through accountActivity.
 */
package cn.welrivel.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.WebviewPageActivity;
import cn.welrivel.sdk.ui.BaseAccountView;
import cn.welrivel.sdk.ui.BaseHintDialog;
import cn.welrivel.sdk.ui.BindEmailView;
import cn.welrivel.sdk.ui.BindPhoneView;
import cn.welrivel.sdk.ui.LoginDeviceView;
import cn.welrivel.sdk.ui.NoticeView;
import cn.welrivel.sdk.ui.PasswordAmendView;
import cn.welrivel.sdk.ui.RealNameView;
import cn.welrivel.sdk.ui.RechargeLimitView;
import cn.welrivel.sdk.ui.UserInfoUpdateView;

import java.util.HashMap;
import java.util.Map;

public class AccountPageView extends BaseAccountView implements
		View.OnClickListener {
	private AccountActivity accountActivity;
	private LinearLayout itemLayout;
	private BindPhoneView bindPhoneView;

	private TextView userInfoUpdateView;

	private PasswordAmendView passwordView;
	public BindEmailView bindEmailView;
	private RealNameView realNameView;
	private NoticeView noticeView;
	private BaseHintDialog baseHintDialog;
	private LoginDeviceView deviceView;
	public UserInfoUpdateView infoUpdateView;

	/**
	 * The phone row switches between these two labels, and refreshView and initItemsData find that
	 * row by comparing its current text with equals.
	 */
	private static final String BIND_PHONE = "绑定手机";
	private static final String UNBIND_PHONE = "解绑手机";
	public RechargeLimitView rechargeLimitView;
	/**
	 * Set true on every row tap and set back to false only when the support row finds no session.
	 */
	public boolean isSubView;
	public boolean isShowEmailView; // 是否是显示绑定邮箱的布局

	/**
	 * Parallel arrays: index i of each describes row i, and the same order fixes the case numbers
	 * in ItemClick.
	 */
	private String[] itemNames = null;
	private String[] itemIcons = null;

	// 保存item对应的TextView对象
	private Map<Integer, TextView> mapItemName = null;

	public AccountPageView(Context context) {
		super(context);
		init(context);
	}

	public AccountPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AccountPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Layouts, ids, drawables and colours are looked up by name at runtime, so they must exist
		// under the host application's package.
		LayoutInflater.from(context).inflate(
				getResources().getIdentifier("welrivel_account_page", "layout",
						context.getPackageName()), this);
		itemLayout = (LinearLayout) findViewById(getResources().getIdentifier(
				"welrivel_item_layout", "id", context.getPackageName()));

		userInfoUpdateView = (TextView) findViewById(getResources()
				.getIdentifier("welrivel_user_info_update", "id",
						context.getPackageName()));
		TextView tv_3k_account = (TextView) findViewById(getResources()
				.getIdentifier("welrivel_tv_3k_account", "id",
						context.getPackageName()));
		TextView tv_3k_id = (TextView) findViewById(getResources()
				.getIdentifier("welrivel_tv_3k_id", "id",
						context.getPackageName()));

		userInfoUpdateView.setOnClickListener(this);
		// Reads the static AccountActivity.user, so a user must already be set when this view is
		// constructed.
		tv_3k_account.setText("千禧账号:" + AccountActivity.user.getName());
		tv_3k_id.setText("ID:" + AccountActivity.user.getUid());

		initItemsData();

		for (int i = 0; i < itemNames.length; i++) {
			if (mapItemName == null)
				mapItemName = new HashMap<Integer, TextView>();

			View view = LayoutInflater.from(context).inflate(
					getResources().getIdentifier("welrivel_account_page_item",
							"layout", context.getPackageName()), null);
			TextView item_name = (TextView) view.findViewById(getResources()
					.getIdentifier("welrivel_tv_item_name", "id",
							context.getPackageName()));

			ImageView icon = (ImageView) view.findViewById(getResources()
					.getIdentifier("welrivel_icon", "id",
							context.getPackageName()));
			// The drawable name comes from itemIcons at the same index as the label, so both
			// arrays must stay the same length.
			icon.setImageResource(getResources().getIdentifier(itemIcons[i],
					"drawable", context.getPackageName()));
			item_name.setText(itemNames[i]);
			mapItemName.put(i, item_name);
			// The tag and the ItemClick both carry the row index, which is also the key in
			// mapItemName.
			view.setTag(i);
			view.setOnClickListener(new ItemClick(i));

			itemLayout.addView(view);
			int color = getContext()
					.getResources()
					.getColor(
							getResources().getIdentifier("welrivel_line",
									"color", getContext().getPackageName()));

			View line = new View(context);
			// Each divider is full width and 1 pixel high and follows its row, so n rows add 2n
			// children to itemLayout.
			line.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));
			line.setBackgroundColor(color);
			itemLayout.addView(line);

			// 根据充值限额的配置 是否显示此项
			if (itemNames[i].equals("充值限额")) {
				if (AccountActivity.user.getChargeLimitViewCfg() == 0) {
					view.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 界面刷新
	 */
	@Override
	public void refreshView() {
		// No mobile number means every UNBIND_PHONE label turns back into BIND_PHONE, and the else
		// branch does the reverse; only the text changes, while ItemClick picks its title from the
		// mobile number itself.
		if (TextUtils.isEmpty(AccountActivity.user.getMobile())) {
			for (int i = 0; i < itemNames.length; i++) {
				if (itemNames[i].equals(UNBIND_PHONE)) {
					itemNames[i] = BIND_PHONE;
					if (mapItemName != null && mapItemName.containsKey(i)) {
						mapItemName.get(i).setText(itemNames[i]);
					}
				}

			}
		} else {
			for (int i = 0; i < itemNames.length; i++) {
				if (itemNames[i].equals(BIND_PHONE)) {
					itemNames[i] = UNBIND_PHONE;
					if (mapItemName != null && mapItemName.containsKey(i)) {
						mapItemName.get(i).setText(itemNames[i]);
					}
				}
			}
		}
	}

	/**
	 * 初始化Items数据
	 * */
	private void initItemsData() {
		// Without a user both arrays are empty and init adds no rows.
		if (AccountActivity.user != null) {
			itemNames = new String[] { "修改密码", BIND_PHONE, "绑定邮箱", "实名认证",
					"充值限额", "提醒通知", "联系客服", "登录设备", "切换账号" };
			itemIcons = new String[] { "welrivel_icon_updatepwd",
					"welrivel_icon_bind_phone", "welrivel_icon_bind_email",
					"welrivel_icon_real_name", "welrivel_icon_quota",
					"welrivel_icon_notice", "welrivel_icon_service",
					"welrivel_icon_myphone", "welrivel_icon_switch" };
		} else {
			itemNames = new String[] {};
		}
		// With a mobile number, row 1 starts as UNBIND_PHONE; for example, a user who has already
		// bound a phone sees the unbind label on first display.
		if (TextUtils.isEmpty(AccountActivity.user.getMobile())) {
			return;
		}

		for (int i = 0; i < itemNames.length; i++) {
			if (itemNames[i].equals(BIND_PHONE)) {
				itemNames[i] = UNBIND_PHONE;
			}
		}
	}

	/**
	 * 弹出实名认证界面
	 * */
	public void gotoRealNameView(String errorMsg) {
		accountActivity.hideBottom();
		accountActivity.setTitle("实名认证");
		// initRealNameView passes errorMsg only when it first creates the view; later calls return
		// the existing instance unchanged.
		accountActivity.pushView2Stack(initRealNameView(errorMsg));
	}

	public void gotoRechargeLimitView() {
		// A config of 0 hides the recharge-limit row in init, and the same config makes this entry
		// point do nothing.
		if (AccountActivity.user.getChargeLimitViewCfg() == 0)
			return;
		accountActivity.hideBottom();
		accountActivity.setTitle("充值限额");
		accountActivity.pushView2Stack(initRechargeLimitView());
	}

	/**
	 * 跳转到修改密码界面
	 */
	public void gotoUpdatePWD() {
		accountActivity.hideBottom();
		accountActivity.setTitle("修改密码");
		accountActivity.pushView2Stack(initPasswordAmendView());
	}

	@Override
	public void onClick(View v) {
		if (v == userInfoUpdateView) {
			accountActivity.setTitle("完善信息");
			accountActivity.pushView2Stack(initUserInfoUpdateView());
			accountActivity.hideBottom();
		}
	}

	/**
	 * Creates the sub-view once and then returns the same instance, so each later visit pushes the
	 * object built on the first visit.
	 */
	private View initPasswordAmendView() {
		if (passwordView == null) {
			passwordView = new PasswordAmendView(getContext());
		}
		return passwordView;
	}

	private View initBindPhoneView() {
		if (bindPhoneView == null) {
			bindPhoneView = new BindPhoneView(getContext(), accountActivity);
		}
		return bindPhoneView;
	}

	private View initBindEmailView() {
		if (bindEmailView == null) {
			bindEmailView = new BindEmailView(getContext());
			// The flag is set only when the email view is first created, not on each later visit.
			isShowEmailView = true;
		}
		return bindEmailView;
	}

	/**
	 * 初始化实名验证界面
	 * */
	private View initRealNameView(String errorMsg) {
		if (realNameView == null) {
			realNameView = new RealNameView(getContext(), accountActivity,
					errorMsg);
		}
		return realNameView;
	}

	/**
	 * 初始化提醒通知界面
	 * */
	private View initNoticeView() {
		if (noticeView == null) {
			noticeView = new NoticeView(getContext());
		}
		return noticeView;
	}

	/**
	 * 初始化登录设备界面
	 * */
	private View initLoginDeviceView() {
		if (deviceView == null) {
			deviceView = new LoginDeviceView(getContext());
		}
		return deviceView;
	}

	/**
	 * 完善信息
	 * */
	private View initUserInfoUpdateView() {
		if (infoUpdateView == null) {
			infoUpdateView = new UserInfoUpdateView(getContext());
		}
		return infoUpdateView;
	}

	private View initRechargeLimitView() {
		if (rechargeLimitView == null) {
			rechargeLimitView = new RechargeLimitView(getContext());
		}
		// Unlike the other views, this flag is set on every visit, including visits that reuse the
		// cached instance.
		rechargeLimitView.isShowing = true;
		return rechargeLimitView;
	}

	@Override
	public void setActivity(AccountActivity activity) {
		this.accountActivity = activity;
	}

	class ItemClick implements View.OnClickListener {
		int position;

		public ItemClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Position 8 only opens a dialog over this screen, so the bottom bar stays visible.
			if (position != 8)
				accountActivity.hideBottom();
			// 记录是否为子界面
			isSubView = true;

			switch (position) {
			case 0:// 密码修改
				accountActivity.setTitle("修改密码");
				accountActivity.pushView2Stack(initPasswordAmendView());
				break;
			case 1:// 绑定手机
				if (TextUtils.isEmpty(AccountActivity.user.getMobile())) {
					accountActivity.setTitle("绑定手机");
				} else {
					accountActivity.setTitle("解绑手机");
				}
				accountActivity.pushView2Stack(initBindPhoneView());
				break;
			case 2:// 绑定邮箱
				accountActivity.setTitle("绑定邮箱");
				accountActivity.pushView2Stack(initBindEmailView());
				break;
			case 3:// 实名认证
				accountActivity.setTitle("实名认证");
				accountActivity.pushView2Stack(initRealNameView(null));
				break;
			case 4:// 充值限额
				accountActivity.setTitle("充值限额");
				accountActivity.pushView2Stack(initRechargeLimitView());
				break;
			case 5:// 提醒通知
				accountActivity.setTitle("提醒通知");
				accountActivity.pushView2Stack(initNoticeView());
				break;
			case 6:// 联系客服
				// Without a session nothing opens, so the bar and the flag are put back.
				if (WelrivelService.mSession == null) {
					accountActivity.showBottom();
					isSubView = false;
					return;
				}
				// Nothing is pushed onto the view stack here, so the bottom bar is shown again
				// before the separate web page activity starts.
				accountActivity.showBottom();
				Intent intent = new Intent(accountActivity,
						WebviewPageActivity.class);
				intent.putExtra("webview_url", WelrivelService.mSession.gmUrl);
				intent.putExtra("flag", 1);
				// The page is started with FLAG_ACTIVITY_NEW_TASK, so it opens in a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				accountActivity.startActivity(intent);
				break;
			case 7:// 登录设备
				accountActivity.setTitle("登录设备");
				accountActivity.pushView2Stack(initLoginDeviceView());
				break;
			case 8:// 切换账号
				// A new dialog is built on each tap and replaces the one held in the field, so
				// both button listeners dismiss the most recent dialog.
				baseHintDialog = new BaseHintDialog(getContext());
				baseHintDialog.setTitle("切换账号提示");
				baseHintDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
				baseHintDialog.showBottomAction();
				baseHintDialog.setBottomActionClick(new View.OnClickListener() {
					// 取消
					@Override
					public void onClick(View v) {
						baseHintDialog.dismiss();
					}
				}, new View.OnClickListener() {
					// 确定
					@Override
					public void onClick(View v) {
						baseHintDialog.dismiss();
						// 发送切换账号的广播
						Intent intent = new Intent();
						// Other components listen for this action to change the user; the account
						// activity is then finished so this screen closes.
						intent.setAction("cn.welrivel.change.user");
						getContext().sendBroadcast(intent);
						accountActivity.finish();
					}
				});
				baseHintDialog.show();
				break;
			default:
				break;
			}
		}
	}
}
