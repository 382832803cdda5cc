/*
 * Builds a modal tips dialog from layout, style and view ids that ResIdManger looks up by name.
 * The dialog has a title, up to three text blocks and up to three buttons: close, action and
 * cancel. The two constructor flags hide the close icon, or the cancel button together with its
 * divider. Setters fill the texts after construction. Each button cancels the dialog if it is
 * showing and then calls its matching listener, if one is set. Back presses and outside taps are
 * ignored, so the user closes it through the buttons.
 */
package cn.welrivel.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welrivel.sdk.util.ResIdManger;

public class TipsDialog extends Dialog {

    private ImageView close;
    private TextView title;

    private TextView content;

    private TextView content1;

    private TextView content2;

    private TextView action;

    private TextView cancel;

    private TipsActionListener actionListener;

    private TipsCancelListener cancelListener;

    private TipsCloseListener closeListener;

    private static final String CUSTOM_DIALOG_STYLE = "welrivelDialog";

    public TipsDialog(Context context, Boolean showClose, Boolean showCancel) {
        super(context, ResIdManger.getResId(context, "style", CUSTOM_DIALOG_STYLE));
        setCanceledOnTouchOutside(false);
        // Android only accepts a window feature request before content is added, so this call must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(
                ResIdManger.getResId(context, "layout", "welrivel_dialog_tips"), null);
        setContentView(view);
        
        // findViewById searches the content set just above, so these lookups must stay after
        // setContentView.
        close = (ImageView) findViewById(ResIdManger.getResId(context, "id", "welrivel_dialog_close"));
        title = (TextView) findViewById(ResIdManger.getResId(context, "id", "welrivel_dialog_title"));
        content = (TextView) findViewById(ResIdManger.getResId(context, "id", "welrivel_dialog_content"));
        content1 = (TextView) findViewById(ResIdManger.getResId(context, "id", "welrivel_dialog_content1"));
        content2 = (TextView) findViewById(ResIdManger.getResId(context, "id", "welrivel_dialog_content2"));
        action = (TextView) findViewById(ResIdManger.getResId(context, "id", "welrivel_dialog_action"));
        ImageView line = (ImageView) findViewById(ResIdManger.getResId(context, "id", "welrivel_dialog_action_line"));
        cancel = (TextView) findViewById(ResIdManger.getResId(context, "id", "welrivel_dialog_cancel"));
        
        // Both flags are Boolean objects and are unboxed here, so callers must pass non-null
        // values or a NullPointerException is thrown.
        if(!showClose) {
            close.setVisibility(View.GONE);
        }
        
        if(!showCancel) {
            cancel.setVisibility(View.GONE);
            // The divider is hidden together with the cancel button, so the action button stands
            // alone.
            line.setVisibility(View.GONE);
        }
        
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs after the dialog has begun closing. Calling cancel() also
                // fires any DialogInterface.OnCancelListener registered on the base Dialog.
                if (isShowing())
                    cancel();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }

        });

        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing())
                    cancel();
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing())
                    cancel();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }
    
    /**
     * Null or empty text leaves the label the layout already holds; the same rule applies to every
     * text setter below.
     */
    public void setCancelText(String cancelText) {
        if(!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }
    }
    
    public void setActionText(String actionText) {
        if(!TextUtils.isEmpty(actionText)) {
            action.setText(actionText);
        }
    }

    public void setTitleText(String text) {
        if(!TextUtils.isEmpty(text)) {
            title.setText(text);
        }
    }
    
    public void setContentText(String text) {
        if(!TextUtils.isEmpty(text)) {
            // fromHtml followed by toString keeps only the plain text and drops any styling. trim
            // removes the blank lines that block tags such as paragraphs add at the edges.
            content.setText(Html.fromHtml(text).toString().trim());
        }
    }
    
    public void setContent1Text(String text) {
        if(!TextUtils.isEmpty(text)) {
            // Visibility is only ever raised here: a later empty call leaves the view visible with
            // its earlier text.
            content1.setVisibility(View.VISIBLE);
            content1.setText(Html.fromHtml(text).toString().trim());
        }
    }
    
    public void setContent2Text(String text) {
        if(!TextUtils.isEmpty(text)) {
            content2.setVisibility(View.VISIBLE);
            content2.setText(Html.fromHtml(text).toString().trim());
        }
    }

    public void setOnConfirmListener(TipsActionListener l) {
        this.actionListener = l;
    }

    /**
     * This overloads Dialog.setOnCancelListener rather than replacing it, because it takes a
     * TipsCancelListener. A listener set through the base method still fires whenever any button
     * cancels the dialog.
     */
    public void setOnCancelListener(TipsCancelListener l) {
        this.cancelListener = l;
    }

    public void setOnCloseListener(TipsCloseListener l) {
        this.closeListener = l;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface TipsActionListener {
        void onConfirm();
    }

    public interface TipsCancelListener {
        void onCancel();
    }

    public interface TipsCloseListener {
        void onClose();
    }

}
