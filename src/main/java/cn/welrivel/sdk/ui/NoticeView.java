/*
 * Provides a push-notification on/off switch backed by a stored setting. init reads the saved
 * state through PhoneInfoUtil and shows it. Each tap on the button or its surrounding row flips
 * the in-memory state. refreshNoticeView both swaps the icon and writes the new state back,
 * keeping display and storage in step.
 */
package cn.welrivel.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.kkk.sdk.util.PhoneInfoUtil;

/**
 * 推送状态设置变更界面
 *
 */
public class NoticeView extends RelativeLayout implements View.OnClickListener{

	ImageButton noticeView;
	private RelativeLayout rl_notice;

	private Drawable noticeImageOff;
	private Drawable noticeImageOn;

	/**
	 * In-memory copy of the stored setting; it is changed only in onClick.
	 */
	boolean state;
	
	public NoticeView(Context context) {
		super(context);
		init(context);
	}

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoticeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(getResources().getIdentifier("welrivel_hint_notify", "layout", getContext().getPackageName()), this);
		noticeView = (ImageButton) findViewById(getResources().getIdentifier("ib_notice", "id", getContext().getPackageName()));
		rl_notice = (RelativeLayout) findViewById(getResources().getIdentifier("rl_notice", "id", getContext().getPackageName()));
		noticeView.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		
		// 初始化图片
		noticeImageOn = context.getResources().getDrawable(
				getResources().getIdentifier("welrivel_voice_on", "drawable", context.getPackageName())
		);
		noticeImageOff = context.getResources().getDrawable(
				getResources().getIdentifier("welrivel_voice_off", "drawable", context.getPackageName())
		);
		
		// 首次加载，读取推送设置
		state = PhoneInfoUtil.getNoticeState(context);
		// refreshNoticeView also saves the state, so the first load writes back the value just
		// read.
		refreshNoticeView(state);
	}

	@Override
	public void onClick(View v) {
		// The button and its container share this listener, so tapping either one toggles the
		// setting once.
		if (v == noticeView || rl_notice == v) {
			if (state) {
				state = false;	
				refreshNoticeView(state);
			} else {
				state = true;
				refreshNoticeView(state);
			}
		}
	}

	/**
	 * 状态载入界面
	 */
	private void refreshNoticeView(boolean isOn) {
		if (isOn) {
			noticeView.setImageDrawable(noticeImageOn);
			// 开启推送
			PhoneInfoUtil.setNoticeState(getContext(), true);
		} else {
			noticeView.setImageDrawable(noticeImageOff);
			// 关闭推送
			PhoneInfoUtil.setNoticeState(getContext(), false);
		}
	}
}
