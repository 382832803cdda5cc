/*
 * Shows one of three AlertDialog layouts over an Activity and reports button presses and dismissal
 * to an IDialogListener. show(int) builds the chosen dialog through one of the init methods only
 * while no dialog is cached, then displays it. Each dialog's dismiss listener calls onDismiss and
 * resets mDialog to null, which is what lets a later show() build a new dialog. The normal and
 * warning variants inflate layouts whose resources are looked up by name, while the exit variant
 * uses the builder's own buttons.
 */
package naf.sdk.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import naf.sdk.common.abs.innercallbacks.IDialogListener;
import naf.sdk.common.utils.misc.FLogger;
import naf.sdk.common.utils.misc.ResUtils;

/**
 * 描述:常用对话框
 */
public class NoticeDialog {
    /**
     * Values accepted by show(int); any other value builds no dialog.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_EXIT = 3;
    /**
     * Cached dialog, set by show() and cleared by every variant's dismiss listener, so one dialog
     * is built per display.
     */
    private AlertDialog mDialog;
    /**
     * These initial texts are always overwritten by the only constructor. The exit dialog uses
     * title as its message and msg and msg2 as button labels; the other two show title and msg.
     */
    private String title = "你瞅啥?";
    private String msg = "瞅你咋的!";
    private String msg2 = "你再瞅试试?";
    private Activity mActivity;

    /**
     * May be null; every callback site checks it before use.
     */
    private IDialogListener listener;

    /**
     * 构造
     *
     * @param act   上下文
     * @param listener 事件回调监听
     */
    public NoticeDialog(Activity act, String title, String msg, String msg2, IDialogListener listener) {
        this.title = title;
        this.msg = msg;
        this.msg2 = msg2;
        this.mActivity = act;
        this.listener = listener;
    }

    /**
     * A type passed while a dialog is still cached is ignored. Building runs outside the try, so a
     * failed layout or view lookup reaches the caller. An unrecognised type leaves mDialog null,
     * so isShowing throws into the catch, where it is only logged.
     */
    public void show(int type) {

        if (mDialog == null) {
            if (type == TYPE_NORMAL) {
                mDialog = initNormalDialog();
            } else if (type == TYPE_WARNING) {
                mDialog = initWarningDialog();
            } else if(type == TYPE_EXIT){
                mDialog = initExitDialog();
            }

        }
        try {
            // A second show() while visible logs instead of showing again.
            if (!mDialog.isShowing()) {
                mDialog.show();
            } else {
                FLogger.d("naf_sdk", "dialog is showing...");
            }
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * Dismissing fires the dismiss listener, which reports onDismiss and clears the cache.
     */
    public void disMiss() {
        if (mDialog != null && mDialog.isShowing()) {
            FLogger.v("naf_sdk", "disMiss");
            mDialog.dismiss();
        }
    }

    @SuppressLint("NewApi")
    private AlertDialog initExitDialog() {
        AlertDialog.Builder mBuilder;
        // Material alert theme on API 21 and above, Holo light below; the other two builders make
        // the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            mBuilder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        // No title bar here: title is shown as the message body.
        mBuilder.setMessage(title);
        // Cancelling closes the dialog through the dismiss listener alone, with neither click
        // callback called.
        mBuilder.setCancelable(true);
        // Positive button, labelled msg, reports clickCancel; the neutral button, labelled msg2,
        // reports clickConfirm.
        mBuilder.setPositiveButton(msg, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null) {

                    listener.clickCancel();
                }
                mDialog.dismiss();
            }
        });

        mBuilder.setNeutralButton(msg2, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null) {

                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });

        mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {

                    listener.onDismiss();
                }
                mDialog = null;
            }

        });

        return mBuilder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog initWarningDialog() {
        AlertDialog.Builder mBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            mBuilder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        // Layout and view ids are resolved by name through ResUtils; a view that is not found
        // makes the following calls throw out to show()'s caller.
        View view = View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("naf_commonsdk_wdialog"),
                null);

        TextView tv_title = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_title"));
        TextPaint tp = tv_title.getPaint();
        tp.setFakeBoldText(true);
        tv_title.setText(title);
        TextView tv_msg = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_msg"));
        // Two leading tabs indent the first line of the message.
        tv_msg.setText("\t\t"+msg);
        TextView conf = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("confi"));
        TextPaint tpc = conf.getPaint();
        tpc.setFakeBoldText(true);
        // Confirm label is fixed text, not taken from msg2.
        conf.setText("确定");
        RelativeLayout rl_confrim = (RelativeLayout) view
                .findViewById(ResUtils.getInstance().getIdResByName("rl_confrim"));

        mBuilder.setView(view);
        mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {

                    listener.onDismiss();
                }
                mDialog = null;
            }

        });
        // The whole rl_confrim container takes the click, not just the label; it reports
        // clickConfirm, then dismisses.
        rl_confrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {

                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });
        return mBuilder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog initNormalDialog() {
        AlertDialog.Builder mBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            mBuilder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        View view = View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("naf_commonsdk_ndialog"),
                null);

        // Uses its own layout and prefixed ids, showing title and msg but not msg2.
        TextView tv_title = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("naf_commonsdk_tv_title"));
        tv_title.setText(title);
        TextView tv_msg = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("naf_commonsdk_tv_content"));
        tv_msg.setText(msg);
        TextView tv_confrim = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("naf_commonsdk_tv_comfi"));

        // Only this text view is clickable; it reports clickConfirm before dismissing.
        tv_confrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {

                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });
        mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {

                    listener.onDismiss();
                }
                mDialog = null;
            }

        });
        mBuilder.setView(view);
        return mBuilder.create();
    }
}
