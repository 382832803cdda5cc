/*
 * Inflates a base layout with the activity's content frame as parent and shows it by attaching it
 * to that frame, then slides contentContainer in from the bottom. dismiss plays the matching exit
 * animation and removes the root only after it ends. The dismissing flag makes isShowing report
 * false during that animation and lets a show in between cancel the pending removal. The context
 * must be an Activity, because the constructor casts it to reach the window.
 */
package cn.welrivel.sdk.ui.picker;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * A picker laid over the activity's content: a dimmed background with a panel that slides in from
 * the bottom. Subclasses inflate their wheels into contentContainer.
 */
public class BasePickerView {

    protected Context context;
    protected ViewGroup contentContainer;
    private ViewGroup decorView;
    private ViewGroup rootView;
    private boolean dismissing;

    public BasePickerView(Context context) {
        this.context = context;
        // android.R.id.content is the frame that holds the activity's own layout, so the picker is
        // drawn over it.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("welrivel_picker_base", "layout", context.getPackageName()),
                decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(context.getResources().getIdentifier(
                "welrivel_picker_content_container", "id", context.getPackageName()));
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // This happens when show runs during a dismiss animation: the root is still attached, so
        // it is removed and re-added. Clearing dismissing makes the posted removal skip.
        if (rootView.getParent() != null) {
            decorView.removeView(rootView);
        }
        dismissing = false;
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(context, Gravity.BOTTOM, true)));
    }

    public boolean isShowing() {
        // Showing means attached and not on its way out.
        return rootView.getParent() != null && !dismissing;
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        // Marked before the animation starts, so repeated dismiss calls return early.
        dismissing = true;
        Animation out = AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(context, Gravity.BOTTOM, false));
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal runs in a later main-thread message outside the animation callback.
                // The dismissing check there lets a show in between keep the picker.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dismissing) {
                            decorView.removeView(rootView);
                            dismissing = false;
                        }
                    }
                });
            }
        });
        contentContainer.startAnimation(out);
    }

    /**
     * With true, a touch on the dimmed area outside the panel dismisses the picker.
     */
    public void setCancelable(boolean cancelable) {
        // The listener sits on the root, so it only sees touches that no child view consumed;
        // passing false sets null and clears an earlier listener.
        rootView.setOnTouchListener(cancelable ? new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                // Every event is consumed, so touches never reach the activity's views below.
                return true;
            }
        } : null);
    }
}
