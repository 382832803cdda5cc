/*
 * Builds a modal hint dialog and lets callers fill in a title, content, and either one action
 * button or a left/right pair. The layout, style and views are all looked up by resource name in
 * the host app's package. The constructor runs init, so every setter below relies on the view
 * fields already being bound. The back key is swallowed and touching outside does nothing, so the
 * only ways to close it are the close image, once shown, or caller-supplied click listeners.
 */
package cn.welrivel.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseHintDialog extends Dialog {

    public TextView tvTitleView;
    public TextView tvContentView;
    public TextView tvActionView;
    public TextView bottomLeftView;
    public TextView bottomRightView;
    private ImageView closeView;
    private LinearLayout llActionView;


    public BaseHintDialog(Context context) {
        // The theme is resolved by name, and getIdentifier returns 0 when no such style exists in
        // the app package.
        super(context,  context.getResources().getIdentifier("welrivel_gift_dialog", "style", context.getPackageName()));
        init(context);
    }


    public void init(Context context) {

        setContentView(context.getResources().getIdentifier("welrivel_base_dialog", "layout", context.getPackageName()));


        tvTitleView = (TextView) findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        tvContentView = (TextView) findViewById(context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView = (TextView) findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeView = (ImageView) findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));

        llActionView = (LinearLayout) findViewById(context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        bottomLeftView = (TextView) findViewById(context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView = (TextView) findViewById(context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));

        // The close image starts hidden, so the dialog has no exit of its own until showCloseImage
        // is called.
        closeView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up events of the back key, so the
                // dialog never cancels on back; other keys fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setTitle(String title) {
        tvTitleView.setText(title);
    }

    public void setContent(String content) {
        tvContentView.setText(content);
    }

    public void setAction(String action) {
        tvActionView.setText(action);
    }

    public void setAction(String left,String right){
        bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }

    public void showCloseImage() {
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the single action for the two-button row; the texts and listeners for that row come
     * from setAction(String, String) and setBottomActionClick.
     */
    public void showBottomAction() {
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }

    public void setActionClick(View.OnClickListener listener) {
        tvActionView.setOnClickListener(listener);
    }

    public void setBottomActionClick(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }

}
