/*
 * Shows a gift list for the account screen and lets the user view and claim a gift. On
 * construction the layout is inflated into this view and a background task fetches the gift list.
 * When it returns, either a no-data stub or two lists of rows are shown. Tapping a row pushes a
 * shared detail view onto the activity's stack. That view's button either opens a web page or
 * starts a second background task that claims the gift and shows the returned code in a dialog.
 * The isClaimingGift flag allows only one claim at a time.
 */
package cn.welrivel.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.WebviewPageActivity;
import cn.welrivel.sdk.api.ApiClientAccount;
import cn.welrivel.sdk.entry.Gift;
import cn.welrivel.sdk.ui.BaseAccountView;
import cn.welrivel.sdk.ui.GiftDialog;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ToastUitl;

import org.json.JSONObject;

public class GiftPageView extends BaseAccountView {

	/**
	 * Rebuilt by each showGiftDialog call; the copy listeners read the code back from this field's
	 * dialog.
	 */
	private GiftDialog giftDialog;
	LayoutInflater inflater;
	public View giftsDetailView;
	public View giftsView;
	public LinearLayout gameGiftContainer;
	public LinearLayout otherGift, otherGiftContent;
	public Button btnGetGift;
	/**
	 * The drawables and colors are loaded once, on the first initGiftDetailView call, and are then
	 * reused to style the state label and button on every later call.
	 */
	private Drawable drButtonOn;
	private Drawable drButtonOff;
	private int colorOn;
	private int colorOff;
	private Drawable drStateOff;
	private Drawable drStateOn;
	/**
	 * These labels belong to giftsDetailView, not to the list layout, so they stay null until
	 * initGiftDetailView has run once.
	 */
	private TextView gift_name, beleft_time, gift_number, hint_gift_content,
			hint_gift_content_money, hint_gift_duihuan_content,
			hint_gift_duihuan_time, gift_state;

	public GiftPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GiftPageView(Context context) {
		super(context);
		init(context);
	}

	public GiftPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Shared by initNoDataViews and initDataViews. Only one of them runs per load, so only one of
	 * the two stubs gets inflated.
	 */
	ViewStub viewStub;

	/**
	 * Passing this as the root attaches the gift layout directly to this view. loadData then
	 * starts the fetch, so the list is filled in later, on the UI thread.
	 */
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		giftsView = inflater.inflate(getResources().getIdentifier(
				"welrivel_gifts", "layout", context.getPackageName()), this);
		loadData();
	}

	private void initNoDataViews(Context context) {
		viewStub = (ViewStub) findViewById(getResources().getIdentifier(
				"viewstub_no_data", "id", context.getPackageName()));
		viewStub.inflate();

	}

	/**
	 * Holds the last loaded result; initDataViews reads its two lists from here.
	 */
	Gift gift = null;

	/**
	 * Fills two sections from the result. Each sdkGifts entry gets a row showing the remaining
	 * count. Each otherGifts entry gets a row with an arrow icon, and that section is hidden when
	 * the list is empty. Every row opens its gift's detail view through GiftClick.
	 */
	private void initDataViews(Context context, Gift result) {
		this.gift = result;
		viewStub = (ViewStub) findViewById(getResources().getIdentifier(
				"viewstub_data", "id", context.getPackageName()));
		viewStub.inflate();

		gameGiftContainer = (LinearLayout) giftsView.findViewById(getResources()
				.getIdentifier("welrivel_ll_game_gift", "id",
						context.getPackageName()));
		otherGift = (LinearLayout) giftsView.findViewById(getResources()
				.getIdentifier("welrivel_ll_other_gift", "id",
						context.getPackageName()));
		otherGiftContent = (LinearLayout) giftsView.findViewById(getResources()
				.getIdentifier("welrivel_ll_other_gift_content", "id",
						context.getPackageName()));
		// The null check sits in the loop condition, so a null sdkGifts just leaves the game
		// section empty instead of failing.
		for (int i = 0; gift.sdkGifts != null && i < gift.sdkGifts.size(); i++) {
			Gift giftbean = gift.sdkGifts.get(i);

			// With a null parent, the row is not attached on inflate; addView below attaches it.
			View childView = inflater.inflate(getResources().getIdentifier(
					"welrivel_gifts_game_item", "layout",
					context.getPackageName()), null);
			childView.setOnClickListener(new GiftClick(giftbean));
			TextView gift_name = (TextView) childView
					.findViewById(getResources().getIdentifier(
							"welrivel_gift_name", "id", context.getPackageName()));
			TextView gift_detail = (TextView) childView
					.findViewById(getResources().getIdentifier(
							"welrivel_gift_detail", "id",
							context.getPackageName()));
			TextView tvNext = (TextView) childView.findViewById(getResources()
					.getIdentifier("welrivel_tv_next", "id",
							context.getPackageName()));
			gift_name.setText(giftbean.name);
			String intro = giftbean.intro;
			// Intros longer than 12 characters are cut to their first 11 plus an ellipsis. A
			// 15-character intro becomes 11 characters plus "...", 14 in all. A 12-character intro
			// is kept whole.
			if (intro.length() > 12) {
				intro = intro.substring(0, 11) + "...";
			}
			gift_detail.setText(intro);
			tvNext.setText("剩余" + giftbean.residual + "个");
			gameGiftContainer.addView(childView);
			// On the last row the separator line gets color 0, which is fully transparent, so no
			// divider shows under the final item.
			if (i == gift.sdkGifts.size() - 1) {
				View line = childView.findViewById(getResources()
						.getIdentifier("welrivel_line", "id",
								context.getPackageName()));
				line.setBackgroundColor(0);
			}
		}

		if (gift.otherGifts == null || gift.otherGifts.isEmpty()) {
			otherGift.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < gift.otherGifts.size(); i++) {
				Gift giftbean = gift.otherGifts.get(i);

				View childView = inflater.inflate(getResources().getIdentifier(
						"welrivel_gifts_game_item", "layout",
						context.getPackageName()), null);
				childView.setOnClickListener(new GiftClick(giftbean));
				TextView gift_name = (TextView) childView
						.findViewById(getResources().getIdentifier(
								"welrivel_gift_name", "id",
								context.getPackageName()));
				TextView gift_detail = (TextView) childView
						.findViewById(getResources().getIdentifier(
								"welrivel_gift_detail", "id",
								context.getPackageName()));
				ImageView ivNext = (ImageView) childView
						.findViewById(getResources().getIdentifier(
								"welrivel_iv_next", "id", context.getPackageName()));
				// Rows in this section show the arrow icon instead of the remaining-count text
				// that the game rows fill in.
				ivNext.setVisibility(View.VISIBLE);
				gift_name.setText(giftbean.name);
				String intro = giftbean.intro;
				if (intro.length() > 12) {
					intro = intro.substring(0, 11);
					intro += "...";
				}
				gift_detail.setText(intro);
				otherGiftContent.addView(childView);
				if (i == gift.otherGifts.size() - 1) {
					View line = childView.findViewById(getResources()
							.getIdentifier("welrivel_line", "id",
									context.getPackageName()));
					line.setBackgroundColor(0);
				}
			}
		}

	}

	/**
	 * The detail layout is inflated only on the first call and then reused. Each call overwrites
	 * every label, visibility and the button state for the given gift, so no state from a previous
	 * gift remains.
	 */
	public View initGiftDetailView(Gift giftbean) {
		if (giftsDetailView == null) {
			giftsDetailView = LayoutInflater.from(getContext()).inflate(
					getResources().getIdentifier("welrivel_gifts_detail",
							"layout", getContext().getPackageName()), null);
			btnGetGift = (Button) giftsDetailView.findViewById(getResources()
					.getIdentifier("welrivel_btn_get_gift", "id",
							getContext().getPackageName()));
			gift_name = (TextView) giftsDetailView.findViewById(getResources()
					.getIdentifier("welrivel_gift_name", "id",
							getContext().getPackageName()));
			beleft_time = (TextView) giftsDetailView.findViewById(getResources()
					.getIdentifier("welrivel_beleft_time", "id",
							getContext().getPackageName()));
			gift_number = (TextView) giftsDetailView.findViewById(getResources()
					.getIdentifier("welrivel_gift_number", "id",
							getContext().getPackageName()));
			hint_gift_content = (TextView) giftsDetailView
					.findViewById(getResources().getIdentifier(
							"welrivel_hint_gift_content", "id",
							getContext().getPackageName()));
			hint_gift_content_money = (TextView) giftsDetailView
					.findViewById(getResources().getIdentifier(
							"welrivel_hint_gift_content_money", "id",
							getContext().getPackageName()));
			hint_gift_duihuan_content = (TextView) giftsDetailView
					.findViewById(getResources().getIdentifier(
							"welrivel_hint_gift_duihuan_content", "id",
							getContext().getPackageName()));
			hint_gift_duihuan_time = (TextView) giftsDetailView
					.findViewById(getResources().getIdentifier(
							"welrivel_hint_gift_duihuan_time", "id",
							getContext().getPackageName()));
			gift_state = (TextView) giftsDetailView.findViewById(getResources()
					.getIdentifier("welrivel_gift_state", "id",
							getContext().getPackageName()));
			drStateOn = getContext()
					.getResources()
					.getDrawable(
							getResources().getIdentifier(
									"welrivel_gift_game_detail_state",
									"drawable", getContext().getPackageName()));
			drStateOff = getContext()
					.getResources()
					.getDrawable(
							getResources().getIdentifier(
									"welrivel_gift_game_detail_state_off",
									"drawable", getContext().getPackageName()));
			drButtonOn = getContext()
					.getResources()
					.getDrawable(
							getResources().getIdentifier(
									"welrivel_base_btn_selector", "drawable",
									getContext().getPackageName()));
			drButtonOff = getContext()
					.getResources()
					.getDrawable(
							getResources().getIdentifier(
									"welrivel_gift_game_detail_button_off",
									"drawable", getContext().getPackageName()));
			colorOn = getContext()
					.getResources()
					.getColor(
							getResources().getIdentifier("welrivel_gonelue_nav",
									"color", getContext().getPackageName()));
			colorOff = getContext()
					.getResources()
					.getColor(
							getResources().getIdentifier(
									"welrivel_gift_state_off", "color",
									getContext().getPackageName()));
		}
		gift_name.setText(giftbean.name);
		// The validity label joins start_time and get_end. get_end also appears on its own in the
		// exchange-time label below.
		beleft_time.setText(giftbean.start_time + "至" + giftbean.get_end);
		gift_number.setText("剩余数量：" + giftbean.residual);
		hint_gift_content.setText(giftbean.intro);
		hint_gift_content_money.setText(giftbean.price + "元");
		hint_gift_duihuan_content.setText(giftbean.get_desc);
		hint_gift_duihuan_time.setText(giftbean.get_end);

		// A gift with a url is claimed through a web page, so the state label, the exchange block
		// and its two separator lines are hidden. Without a url they are shown again, since the
		// reused view may still have them hidden from an earlier gift.
		if (!TextUtils.isEmpty(giftbean.url)) {
			gift_state.setVisibility(View.GONE);

			giftsDetailView
					.findViewById(
							getResources().getIdentifier("welrivel_rl_gift_duihuan", "id", getContext().getPackageName()))
					.setVisibility(View.GONE);
			giftsDetailView
					.findViewById(
							getResources().getIdentifier("welrivel_line6", "id", getContext().getPackageName()))
					.setVisibility(View.GONE);
			giftsDetailView
					.findViewById(
							getResources().getIdentifier("welrivel_line5", "id", getContext().getPackageName()))
					.setVisibility(View.GONE);
		} else {
			gift_state.setVisibility(View.VISIBLE);

			giftsDetailView
					.findViewById(
							getResources().getIdentifier("welrivel_rl_gift_duihuan", "id", getContext().getPackageName()))
					.setVisibility(View.VISIBLE);
			giftsDetailView
					.findViewById(
							getResources().getIdentifier("welrivel_line6", "id", getContext().getPackageName()))
					.setVisibility(View.VISIBLE);
			giftsDetailView
					.findViewById(
							getResources().getIdentifier("welrivel_line5", "id", getContext().getPackageName()))
					.setVisibility(View.VISIBLE);
		}

		// A url gift always gets an enabled button, whatever its residual or status.
		if(!TextUtils.isEmpty(giftbean.url)){
			btnGetGift.setText("领取社区礼包教程");
			btnGetGift
					.setBackgroundDrawable(drButtonOn);
			btnGetGift.setTextColor(Color.WHITE);
			btnGetGift.setEnabled(true);
		}else{
			// Claiming is offered only when stock remains and status is non-zero. For example,
			// residual 5 with status 0, or residual 0 with status 1, both show the ended state and
			// a disabled button.
			if (giftbean.residual > 0 && giftbean.status != 0) {
				gift_state.setText("目前可领取");
				gift_state.setTextColor(colorOn);
				gift_state.setBackgroundDrawable(drStateOn);
	
				btnGetGift.setText("一键领取礼包");
				btnGetGift
						.setBackgroundDrawable(drButtonOn);
				btnGetGift.setTextColor(Color.WHITE);
				btnGetGift.setEnabled(true);
			} else {
				gift_state.setText("礼包发放结束");
				gift_state.setTextColor(colorOff);
				gift_state.setBackgroundDrawable(drStateOff);
	
				btnGetGift.setText("抱歉，您来晚了，礼包已发完");
				btnGetGift.setBackgroundDrawable(drButtonOff);
				btnGetGift.setTextColor(Color.WHITE);
				btnGetGift.setEnabled(false);
			}
		}


		// A new listener replaces the previous one, because the button belongs to the reused
		// detail view and must act on the gift shown now.
		btnGetGift.setOnClickListener(new GiftGetClick(giftbean));
		return giftsDetailView;
	}

	/**
	 * 复制
	 * 
	 * @param code
	 */
	public void showGiftDialog(String code) {
		// A new dialog each time, so the texts and copy action of an earlier claim don't carry over.
		giftDialog = null;
		if (giftDialog == null) {
			giftDialog = new GiftDialog(getContext());
			giftDialog.setCopyCodeClick(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The code is trimmed before copying. This overload has no empty check, so an
					// empty code is still copied and shown in the toast.
					String text = giftDialog.giftCodeView.getText().toString()
							.trim();
					ClipboardManager cmb = (ClipboardManager) getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(text);
					ToastUitl.ToastMessage(getContext(), "复制内容：" + text);
					giftDialog.dismiss();
				}
			});
		}
		// Only the code is set here. Title, content and close text keep the layout's texts.
		giftDialog.setCode(code);
		// Shows the code dialog. ReceiveGiftData calls this overload when a claim succeeds for the
		// first time.
		giftDialog.show();
	}

	/**
	 * @param code
	 *            礼包码
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param closeText
	 *            按钮消息
	 */
	public void showGiftDialog(String code, String title, String content,
			String closeText) {
		giftDialog = null;
		if (giftDialog == null) {
			giftDialog = new GiftDialog(getContext());
			giftDialog.setCopyCodeClick(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike the single-argument overload, the text is not trimmed, and an empty
					// code only closes the dialog. That is the case for the failure dialog, which
					// passes an empty code.
					String text = giftDialog.giftCodeView.getText().toString();
					if (TextUtils.isEmpty(text)) {
						giftDialog.dismiss();
						return;
					}
					ClipboardManager cmb = (ClipboardManager) getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(text);
					ToastUitl.ToastMessage(getContext(), "复制内容：" + text);
					giftDialog.dismiss();
				}
			});
		}
		giftDialog.setCode(code);
		// Title, content and code are set on every call, so a null from the caller is passed
		// straight to the dialog.
		giftDialog.setTitle(title);
		giftDialog.setContent(content);
		// A null closeText leaves the dialog's default button text.
		if (closeText != null) {
			giftDialog.setCloseText(closeText);
		}
		giftDialog.show();
	}

	/**
	 * Set through setActivity. GiftClick, GiftGetClick and ReceiveGiftData all use it, so it must
	 * be set before the user can tap a row.
	 */
	AccountActivity accountActivity;

	@Override
	public void setActivity(AccountActivity accountActivity) {
		this.accountActivity = accountActivity;
	}

	private LoadGiftData loadGiftData;

	/**
	 * Called once from init. Rows and no-data views are added only when the task reaches
	 * onPostExecute.
	 */
	private void loadData() {
		loadGiftData = new LoadGiftData();
		loadGiftData.execute();
	}

	/**
	 * Fetches and parses the gift list off the UI thread. The result is handed to onPostExecute,
	 * which runs on the UI thread and builds the views.
	 */
	class LoadGiftData extends AsyncTask<Void, Void, Gift> {
		@Override
		protected Gift doInBackground(Void... params) {
			ApiClientAccount client = ApiClientAccount
					.getInstance(getContext());
			String result = client.getGifts();
			// A null return from pareJson is treated as no data in onPostExecute.
			return Gift.pareJson(result);
		}

		@Override
		protected void onPostExecute(Gift result) {
			// A null result, or a result whose two lists are both null or empty, shows the no-data
			// stub. If at least one list has entries, the data views are built.
			if (result == null) {
				initNoDataViews(getContext());
			} else {
				boolean issdkNull = false;
				boolean isotherNull = false;
				if (result.sdkGifts == null || result.sdkGifts.size() == 0) {
					issdkNull = true;
				}
				if (result.otherGifts == null || result.otherGifts.size() == 0) {
					isotherNull = true;
				}
				if (issdkNull && isotherNull) {
					initNoDataViews(getContext());
				} else {
					initDataViews(getContext(), result);
				}
			}
		}

	}

	/**
	 * Read and written only in GiftGetClick.onClick and ReceiveGiftData.onPostExecute. Both run on
	 * the UI thread, so no locking is needed.
	 */
	boolean isClaimingGift;

	/**
	 * view点击监听
	 * 
	 */
	class GiftGetClick implements View.OnClickListener {
		Gift giftbean = null;

		public GiftGetClick(Gift giftbean) {
			this.giftbean = giftbean;
		}

		@Override
		public void onClick(View v) {
			// A gift with a url opens the web page with the url and a flag extra of 1. It returns
			// before the claim lock, so it neither checks nor sets isClaimingGift.
			if(!TextUtils.isEmpty(giftbean.url)){
				Intent intent = new Intent(accountActivity, WebviewPageActivity.class);
				intent.putExtra("webview_url",giftbean.url);
				intent.putExtra("flag",1);
				// The new-task flag is set even though the intent is started from the activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				accountActivity.startActivity(intent);
				return;
			}
			// A second tap while a claim is still running shows a toast and sends no new request.
			if (isClaimingGift) {
				ToastUitl.ToastMessage(accountActivity, "礼包在领取中...");
				Logger.d("礼包在领取中。。。");
				return;
			}
			isClaimingGift = true;
			new ReceiveGiftData().execute(giftbean);
		}
	}

	/**
	 * Sends the claim for one gift's id and shows the result dialog. No reply, or one that is not
	 * valid JSON, shows a failure toast.
	 */
	class ReceiveGiftData extends AsyncTask<Gift, Void, String> {

		@Override
		protected String doInBackground(Gift... params) {
			ApiClientAccount client = ApiClientAccount
					.getInstance(getContext());
			// Sends only the gift id. The returned string, possibly null, is parsed in
			// onPostExecute.
			return client.getGift(params[0].id);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null or malformed reply throws here, and the catch shows the failure toast.
				JSONObject json = new JSONObject(result);
				// 判断状态值0表示成功
				int code = json.getInt("code");
				// A non-zero top-level code shows the busy-failure dialog with an empty gift code.
				// Its copy button then only closes the dialog.
				if (code != 0) {
					showGiftDialog("", "礼包领取失败", "当前领取礼包人数比较多\n建议您稍后再试一次",
							"我知道了");
					return;
				}
				// The inner data is pulled out of the reply and parsed again. Its status decides
				// between a first-time claim and a repeat claim, and both carry a code.
				String data = ApiClientAccount.getInstance(getContext())
						.parseJsonData(result);
				json = new JSONObject(data);
				int status = json.getInt("status");
				// Status 0 uses the plain dialog with the layout's texts. Any other status uses
				// the already-claimed texts with a copy button.
				if (status == 0) {
					showGiftDialog(json.getString("code"));
				} else {
					showGiftDialog(json.getString("code"), "您已经领取过该礼包",
							"礼包每人只能领取一个哦\n以下是您的礼包码", "复制礼包码");
				}

			} catch (Exception e) {
				// Also covers missing keys such as code or status, which make the JSON getters
				// throw.
				ToastUitl.ToastMessage(accountActivity, "礼包领取失败");
			} finally {
				// Runs on every outcome, including no reply or a JSON parse failure, so the claim
				// button never stays locked after a reply.
				isClaimingGift = false;
			}
		}
	}

	/**
	 * Handles taps on list rows. The row's gift is captured at inflate time.
	 */
	class GiftClick implements View.OnClickListener {
		Gift giftbean = null;

		public GiftClick(Gift giftbean) {
			this.giftbean = giftbean;
		}

		@Override
		public void onClick(View v) {
			// The detail view is rebuilt for this gift and pushed onto the activity's view stack.
			// The activity's bottom area is then hidden.
			accountActivity.pushView2Stack(initGiftDetailView(giftbean));
			accountActivity.hideBottom();
		}
	}

}
