/*
 * Shows the current device's model with a matching icon, then lists the devices the account has
 * logged in from. init inflates the layout, sets up the icon and model text, and starts
 * LoadLoginDeviceData. That task fetches JSON from the account API on a worker thread, and
 * parseJson turns it into MyDevice entries. onPostExecute then runs on the UI thread and adds one
 * inflated row per entry to layout. If there are no entries, it hides the "more" block instead.
 * The two icon drawables and the inflater are loaded once in init and reused for every row.
 */
package cn.welrivel.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kkk.sdk.util.PhoneInfoUtil;
import cn.welrivel.sdk.api.ApiClientAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDeviceView extends RelativeLayout {

	/**
	 * Icon shared by the current-device header and every list row whose name passes isAppleDevice.
	 */
	private Drawable drApple;
	private Drawable drAndroid;
	private LinearLayout layout;
	private LinearLayout llMore;
	LayoutInflater layoutInflater;
	TextView currentDeviceView;
	int color = 0;

	public LoginDeviceView(Context context) {
		super(context);
		init(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Layouts, ids and drawables are all resolved by name through getIdentifier against the host
	 * package, so each referenced resource name must exist in that package's resources.
	 */
	private void init(Context context) {
		layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(
				getResources().getIdentifier("welrivel_login_device", "layout",
						getContext().getPackageName()), this);
		currentDeviceView = (TextView) findViewById(getResources()
				.getIdentifier("welrivel_current_device", "id",
						getContext().getPackageName()));
		layout = (LinearLayout) findViewById(getResources().getIdentifier(
				"welrivel_parent", "id", getContext().getPackageName()));
		llMore = (LinearLayout) findViewById(getResources().getIdentifier(
				"welrivel_ll_more", "id", getContext().getPackageName()));

		// 初始化图片
		drApple = context
				.getResources()
				.getDrawable(
						getResources()
								.getIdentifier("welrivel_login_device_iphone",
										"drawable",
										getContext().getPackageName()));
		drAndroid = context.getResources().getDrawable(
				getResources().getIdentifier("welrivel_login_device_android",
						"drawable", getContext().getPackageName()));
		// 根据设备类型，替换设备icon图片
		ImageView deviceIcon = (ImageView) findViewById(getResources().getIdentifier("welrivel_drvice_icon", "id", getContext().getPackageName()));
		String phoneModel = PhoneInfoUtil.getPhoneType();
		// The match is case-sensitive on two spellings only, so a model reported as "IPHONE" gets
		// the Android icon.
		if(isAppleDevice(phoneModel)){
			deviceIcon.setImageDrawable(drApple);
		}else{
			deviceIcon.setImageDrawable(drAndroid);
		}
		currentDeviceView.setText(phoneModel);
		
		// 请求数据
		new LoadLoginDeviceData().execute();

	}

	class MyDevice {
		String name;
		String time;
	}

	/**
	 * Runs the account request on a background thread; onPostExecute runs back on the UI thread,
	 * which is why all view changes happen there.
	 */
	class LoadLoginDeviceData extends AsyncTask<Void, Void, List<MyDevice>> {

		@Override
		protected List<MyDevice> doInBackground(Void... params) {
			String json = ApiClientAccount.getInstance(getContext())
					.loginDevice();
			// A null response or unparsable JSON becomes null, which onPostExecute handles the
			// same way as an empty list.
			return parseJson(json);
		}

		@Override
		protected void onPostExecute(List<MyDevice> result) {
			// 没有登录过设备
			if (result == null || result.isEmpty()) {
				// With nothing to show, both the "more" container and its divider line are hidden.
				llMore.setVisibility(View.GONE);
				View lineMore = findViewById(getResources().getIdentifier(
						"welrivel_line_more", "id", getContext().getPackageName()));
				lineMore.setVisibility(View.GONE);
				return;
			}else{
				// 动态的填空
				for (int i = 0; i < result.size(); i++) {
					// Each row is inflated without a parent and only attached by the addView
					// below, so rows appear in the array's order.
					View view = layoutInflater
							.inflate(getResources().getIdentifier(
									"welrivel_login_device_item", "layout",
									getContext().getPackageName()), null);
					TextView hintDevice = (TextView) view
							.findViewById(getResources()
									.getIdentifier(
											"welrivel_hint_device",
											"id",
											getContext().getPackageName()));
					TextView hintDeviceTime = (TextView) view
							.findViewById(getResources()
									.getIdentifier(
											"welrivel_hint_time",
											"id",
											getContext().getPackageName()));
					ImageView icon = (ImageView) view
							.findViewById(getResources().getIdentifier(
									"welrivel_icon", "id",
									getContext().getPackageName()));
					hintDevice.setText(result.get(i).name);
					hintDeviceTime.setText(result.get(i).time);
					if(isAppleDevice(result.get(i).name)){
						icon.setImageDrawable(drApple);
					}else{
						icon.setImageDrawable(drAndroid);
					}
					// Rows are only appended, never cleared, so a second run of the task would add
					// duplicates.
					layout.addView(view);
				}
			}
		}

	}

	/**
	 * Expects a JSON array of objects, each with string fields "name" and "time". For example,
	 * [{"name":"a","time":"b"}] yields one MyDevice and "[]" yields an empty list. Any non-array
	 * input or missing key makes the whole result null, dropping entries already parsed.
	 */
	public List<MyDevice> parseJson(String json) {
		// 错误判断
		if (json == null) {
			return null;
		}
		List<MyDevice> list=null;
		try {
			// The list is created inside the try so that the catch can replace it with null.
			list = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MyDevice bean = new MyDevice();
				bean.name = jsonObject.getString("name");
				bean.time = jsonObject.getString("time");
				list.add(bean);
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 是否为苹果设备
	 */
	private boolean isAppleDevice(String device){
		return device.contains("iphone") || device.contains("iPhone");
	}
}
