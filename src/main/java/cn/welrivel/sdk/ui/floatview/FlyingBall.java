/*
 * Keeps a single shared ball controller that owns up to two windows in the current activity's
 * WindowManager: the ball, and after a tap the panel taken from a new FloatView. Everything else
 * relies on init having run; displayFull calls it by itself when the activity changes or nothing
 * has been built yet. ballAdded and panelView record what is attached, and every add or remove
 * checks or updates them. Showing the panel detaches the ball, and displaySmall or a touch outside
 * the panel removes the panel and re-adds the ball. Drags move the ball by changing ballParams,
 * which also decides where the panel opens.
 */
package cn.welrivel.sdk.ui.floatview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.welrivel.sdk.util.DimensionUtil;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ResIdManger;
import cn.welrivel.sdk.util.SpUtils;

/**
 * The floating ball over the game activity. It lives in a window of the activity's own
 * WindowManager (TYPE_APPLICATION, so no overlay permission is needed), can be dragged and
 * snaps to the nearer side. A tap opens FloatView's panel in a second window at the same height.
 */
public class FlyingBall {

    /**
     * Created lazily under the class lock in getInstance; it keeps a reference to the last
     * activity it was built for.
     */
    private static FlyingBall instance;

    /**
     * The activity whose window manager holds the views; displayFull compares it by identity to
     * decide whether to rebuild.
     */
    private Activity mActivity;
    private WindowManager windowManager;
    private FrameLayout ballView;
    private ImageView redDot;
    /**
     * With TOP|LEFT gravity, x and y are pixel offsets from the top-left. Drags change these
     * values in place, and showPanel reads them to place the panel.
     */
    private WindowManager.LayoutParams ballParams;
    /**
     * Set by showPanel and cleared by removePanel.
     */
    private View panelView;
    /**
     * Cleared before each removal and set only after a successful add.
     */
    private boolean ballAdded;

    public static synchronized FlyingBall getInstance() {
        if (instance == null) {
            instance = new FlyingBall();
        }
        return instance;
    }

    /**
     * Builds the ball for this activity; views of an earlier activity are removed first.
     */
    public void init(Activity activity) {
        // disappear uses the old windowManager and views, so it must run before they are replaced.
        // On the very first call both markers are clear and it does nothing.
        disappear();
        mActivity = activity;
        windowManager = activity.getWindowManager();
        int size = DimensionUtil.dip2px(activity, 48);
        ballView = new FrameLayout(activity);
        ImageView ball = new ImageView(activity);
        ball.setImageResource(ResIdManger.getResId(activity, "drawable", "welrivel_float_ball"));
        ballView.addView(ball, new FrameLayout.LayoutParams(size, size));
        redDot = new ImageView(activity);
        redDot.setImageResource(ResIdManger.getResId(activity, "drawable", "welrivel_float_red_dot"));
        int dotSize = DimensionUtil.dip2px(activity, 10);
        // A 10 dp dot anchored to the top-right corner of the 48 dp ball.
        ballView.addView(redDot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT));
        // BallTouchListener consumes every event itself and calls performClick on a tap, which is
        // the only way the click listener below is reached.
        ballView.setOnTouchListener(new BallTouchListener());
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel();
            }
        });

        ballParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        ballParams.gravity = Gravity.TOP | Gravity.LEFT;
        ballParams.x = 0;
        // The ball starts at the left edge, 100 dp from the top.
        ballParams.y = DimensionUtil.dip2px(activity, 100);
    }

    /**
     * Shows the ball, fully visible, over the given activity.
     */
    public void displayFull(Activity activity) {
        // A different activity, or no ball built yet, rebuilds everything against that activity's
        // window manager.
        if (activity != mActivity || ballView == null) {
            init(activity);
        }
        removePanel();
        // The dot shows while the tweet or gift item of the panel still has its dot.
        redDot.setVisibility(SpUtils.getBooleanValue(activity, "tweet_show")
                || SpUtils.getBooleanValue(activity, "package_show") ? View.VISIBLE : View.GONE);
        // Stops a pending fade from displaySmall so the ball stays fully opaque.
        ballView.animate().cancel();
        ballView.setAlpha(1f);
        // Does nothing if the ball is already attached.
        addBall();
    }

    /**
     * Collapses the panel back into the ball, which then fades to half.
     */
    public void displaySmall() {
        // Does nothing before init has run.
        if (mActivity == null || ballView == null) {
            return;
        }
        removePanel();
        addBall();
        // After 1 s at full opacity the ball fades to half over 500 ms; a touch or displayFull
        // cancels the fade.
        ballView.animate().alpha(0.5f).setStartDelay(1000).setDuration(500).start();
    }

    /**
     * Removes the ball and the panel from the window.
     */
    public void disappear() {
        removePanel();
        // The marker is cleared before the removal, so a removal that throws is not retried later.
        if (ballAdded) {
            ballAdded = false;
            try {
                windowManager.removeViewImmediate(ballView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideRedDot() {
        if (redDot != null) {
            redDot.setVisibility(View.GONE);
        }
    }

    private void addBall() {
        // The add is skipped when the ball is already attached or the activity is finishing; a
        // failed add is logged and leaves ballAdded false.
        if (ballAdded || mActivity.isFinishing()) {
            return;
        }
        try {
            windowManager.addView(ballView, ballParams);
            ballAdded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removePanel() {
        if (panelView != null) {
            try {
                windowManager.removeViewImmediate(panelView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when the removal threw, so a later call does not try again.
            panelView = null;
        }
    }

    /**
     * A tap on the ball counts "log_0_0" (no dot) or "log_0_1" (dot showing) and opens the panel
     * on the side where the ball sits.
     */
    private void showPanel() {
        // The dot's visibility at tap time selects which counter goes up.
        boolean dotShowing = redDot.getVisibility() == View.VISIBLE;
        String key = "log_0_" + (dotShowing ? 1 : 0);
        // Read, add one, write back, keyed by the dot state.
        SpUtils.setIntValue(mActivity, key, SpUtils.getIntValue(mActivity, key) + 1);
        Logger.d("float ball clicked");

        // Each tap builds a new FloatView and keeps only its contentView.
        panelView = new FloatView(mActivity).contentView;
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives because of FLAG_WATCH_OUTSIDE_TOUCH below; a tap outside
                // the panel folds it back into the ball.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    displaySmall();
                    return true;
                }
                return false;
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // The ball's left edge against half the screen picks the side. After snapping, x is 0 or
        // the screen width minus the ball width. For example, on a 1080 px screen with a 144 px
        // ball, x 936 is past 540, so the panel anchors to the right.
        boolean onLeft = ballParams.x < mActivity.getResources().getDisplayMetrics().widthPixels / 2;
        lp.gravity = Gravity.TOP | (onLeft ? Gravity.LEFT : Gravity.RIGHT);
        // The panel opens at the ball's height.
        lp.y = ballParams.y;
        if (ballAdded) {
            ballAdded = false;
            // The ball is detached before the panel is added, so only the panel shows.
            windowManager.removeViewImmediate(ballView);
        }
        windowManager.addView(panelView, lp);
    }

    private class BallTouchListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates at the down. Each move applies the finger's total displacement to
         * the window position saved at that moment, rather than adding up step-by-step deltas.
         */
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch cancels any pending fade and restores full opacity.
                ballView.animate().cancel();
                ballView.setAlpha(1f);
                downX = event.getRawX();
                downY = event.getRawY();
                startX = ballParams.x;
                startY = ballParams.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                // Once a move passes the slop on either axis, the gesture stays a drag until the
                // finger lifts. x and y are kept at 0 or more, with no limit at the right or
                // bottom.
                if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    dragging = true;
                    ballParams.x = Math.max(0, startX + (int) dx);
                    ballParams.y = Math.max(0, startY + (int) dy);
                    windowManager.updateViewLayout(ballView, ballParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Snap to the nearer side of the screen.
                    int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
                    // Compares the ball's centre to the screen's centre. With a 1080 px width and
                    // a 144 px ball, x 400 gives a centre of 472, below 540, so it snaps to 0. x
                    // 500 gives 572, so it snaps to 936.
                    ballParams.x = ballParams.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                    windowManager.updateViewLayout(ballView, ballParams);
                } else {
                    // A touch that never passed the slop counts as a tap.
                    v.performClick();
                }
                break;
            default:
                break;
            }
            // Returning true for every action means the view's own click detection never runs, so
            // performClick above is the only source of clicks.
            return true;
        }
    }
}
