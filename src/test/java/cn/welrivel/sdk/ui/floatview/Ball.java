package cn.welrivel.sdk.ui.floatview;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrivel.sdk.demo.AppRunner;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowWindowManagerImpl;

/** For tests: the floating ball's windows over the top activity, touched as a finger would. */
public class Ball {
    /** The ball (a plain FrameLayout window) or the menu panel window, if it is attached; else null. */
    public static View window(AppRunner r, boolean panel) {
        int hide = r.app.getResources().getIdentifier("welrivel_float_view_hide", "id", r.app.getPackageName());
        for (View v : ((ShadowWindowManagerImpl) shadowOf(r.top().getWindowManager())).getViews()) {
            if (v.isAttachedToWindow() && (panel ? v.findViewById(hide) != null : v.getClass() == FrameLayout.class)) {
                return v;
            }
        }
        return null;
    }

    /** The ball over the top activity, once it shows (within 5 s). */
    public static View ball(AppRunner r) {
        for (long end = System.currentTimeMillis() + 5000; window(r, false) == null && System.currentTimeMillis() < end; ) {
            r.run(100);
        }
        View ball = window(r, false);
        assertNotNull("ball shown", ball);
        return ball;
    }

    /** Taps the ball and returns the menu panel it opens. */
    public static View tap(AppRunner r) {
        View ball = ball(r);
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
        r.run(500);
        View panel = window(r, true);
        assertNotNull("menu shown", panel);
        return panel;
    }

    /** The clickable menu item titled so. */
    public static ViewGroup item(View panel, String title) {
        View v = find(panel, title);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return (ViewGroup) v;
    }

    /** Taps the ball, then the menu item titled so. */
    public static void open(AppRunner r, String title) {
        item(tap(r), title).performClick();
        r.run(300);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
