/*
 * Shows a notice image with a close button in an untitled dialog with a transparent background.
 * Tapping the image dismisses the dialog, logs the click through ApiClient, and opens the notice
 * URL. A urlType of "1" sends it to an ACTION_VIEW handler, and any other value to
 * WebviewPageActivity. A failure while loading the image is printed, and the dialog is still
 * built.
 */
package cn.welrivel.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.welrivel.sdk.WelrivelService;
import cn.welrivel.sdk.WebviewPageActivity;
import cn.welrivel.sdk.api.ApiClient;

class NoticeAdDialog extends Dialog {

	/**
	 * Only url is used here, as the image to load. Clicks read the notice from
	 * WelrivelService.initResult, which must hold a notice by then.
	 */
	public NoticeAdDialog(final Context context, String url, String jumpUrl, String title) {
		super(context);
		getWindow().setBackgroundDrawable(
                 new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(
				ResIdManger.getResId(context, "layout", "welrivel_notice_ad"), null);
		
		ImageView closeView = (ImageView) view.findViewById(ResIdManger.getResId(
				context, "id", "welrivel_notice_ad_close"));
		
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowing())
					dismiss();
			}
		});
		
		ImageView adImage = (ImageView) view.findViewById(ResIdManger.getResId(
				context, "id", "welrivel_notice_ad_img"));
		
		adImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowing())
					dismiss();
				
				// The click is logged before either activity is started.
				ApiClient.getInstance(context).sendNoticeLog(1, WelrivelService.initResult.getInitNotice().getId(), 0);
				if ("1".equals(WelrivelService.initResult.getInitNotice()
						.getUrlType())) {
					Uri uri = Uri.parse(WelrivelService.initResult.getInitNotice()
							.getUrl());
					// ACTION_VIEW on the parsed Uri lets the system choose which app handles the
					// notice URL.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} else {
					Intent i = new Intent(context,
							WebviewPageActivity.class);
					i.putExtra("webview_url",
							WelrivelService.initResult.getInitNotice().getUrl());
					i.putExtra("flag", 1);
					context.startActivity(i);
				}
				
			}
		});
		try {
			// getNetBitmap is handed the ImageView, and any exception it throws is caught, so a
			// bad URL leaves the image empty but the dialog usable.
			ApiClient.getInstance(context).getNetBitmap(url,adImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(view);
	}

	
}
