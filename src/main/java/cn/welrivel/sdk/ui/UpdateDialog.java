/*
 * Shows a notice dialog with a title, a text body, an image button and a progress bar, inflated
 * from a layout found by name at runtime. A click on the button goes to the dialog itself, which
 * forwards it to the listener given to setBtOnclickListener; with no listener set, the click does
 * nothing. The button and progress bar are public, so callers can also change them directly. The
 * two static helpers turn a resource name and type into an id through getIdentifier, and inflate a
 * layout from that id.
 */
package cn.welrivel.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welrivel.sdk.util.GetResouesId;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView title, content;

    public ImageView button;

    public ProgressBar progressBar;

    private View.OnClickListener listener;

    private View mView;

    public UpdateDialog(Context context, String titleString, String contentString) {
        super(context);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This must come before setContentView, because Android rejects feature requests once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = getFatherView(context, "welrivel_notice_action", "layout");
        setContentView(mView);
        title = (TextView) GetResouesId.getView(mView, context, "welrivel_notice_action_title",
                "id");
        content = (TextView) GetResouesId.getView(mView, context, "welrivel_notice_action_content",
                "id");
        button = (ImageView) GetResouesId.getView(mView, context, "welrivel_notice_action_ok", "id");
        progressBar = (ProgressBar) GetResouesId.getView(mView, context,
                "welrivel_notice_action_progress", "id");
        // Routing clicks through the dialog lets the real target be set or swapped after
        // construction.
        button.setOnClickListener(this);
        title.setText(titleString);
        content.setText(contentString);
    }

    public void setProgress(int p) {
        // The value goes to the ProgressBar unchanged; the bar itself keeps it within its own
        // range.
        progressBar.setProgress(p);
    }

    public void setBtOnclickListener(View.OnClickListener onclickListener) {
        this.listener = onclickListener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(v);
    }

    public static View getFatherView(Context context, String name, String type) {
        return LayoutInflater.from(context).inflate(getId(context, name, type), null);
    }

    public static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when the app's package has no resource with this name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
