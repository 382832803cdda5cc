package cn.welrivel.sdk.ui;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.ui.floatview.FlyingBall;
import com.welrivel.sdk.demo.AppRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

/** A player's hands on the account centre: opens it from the floating ball, taps what the screen shows. */
public class AccountCentre {
    public final AppRunner r;

    public AccountCentre(AppRunner r) {
        this.r = r;
    }

    /** Logs in with a new account, then opens the account page from the floating ball's "账号" item. */
    public static AccountCentre open(String name, String password) throws Exception {
        AccountCentre c = new AccountCentre(AppRunner.loginAs(name, password));
        c.openFromBall();
        return c;
    }

    public void openFromBall() {
        openFromBall("账号");
        see("切换账号");
    }

    /** Taps the floating ball, then the menu item with this title, and waits for the account centre. */
    public void openFromBall(String item) {
        r.run(500);
        ((View) ReflectionHelpers.getField(FlyingBall.getInstance(), "ballView")).performClick();
        r.run(300);
        tapIn(ReflectionHelpers.getField(FlyingBall.getInstance(), "panelView"), item);
        r.waitFor(AccountActivity.class, 60000);
    }

    /** Runs until done holds; fails after 60 s. */
    public void until(BooleanSupplier done, String what) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + "; screen:\n" + r.screenText());
            }
            r.run(100);
        }
    }

    /** Runs until the screen (activity and dialogs) shows the text. */
    public void see(String text) {
        until(() -> r.screenText().contains(text), "\"" + text + "\"");
    }

    /** The code the server sent to this phone for pos, once it has (as the phone would show it). */
    public String code(String phone, int pos) throws Exception {
        SdkServer s = SdkServer.start();
        until(() -> s.codes.get(phone) != null && s.codes.get(phone).pos == pos && !s.codes.get(phone).used, "code " + pos);
        return s.codeFor(phone);
    }

    /** Taps the view showing exactly this text, in the newest dialog that has it, else on the activity. */
    public void tap(String text) {
        see(text);
        List<Dialog> dialogs = AppRunner.dialogs();
        boolean done = false;
        for (int i = dialogs.size() - 1; i >= 0 && !done; i--) {
            done = tapIn(dialogs.get(i).getWindow().getDecorView(), text);
        }
        if (!done && !tapIn(r.top().getWindow().getDecorView(), text)) {
            throw new AssertionError("nothing to tap at \"" + text + "\"");
        }
        r.run(300);
    }

    private static boolean tapIn(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p.getParent();
                    int pos = list.getPositionForView(p);
                    return list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                }
                if (p.hasOnClickListeners()) {
                    return p.performClick();
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapIn(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The last request of this ct and ac that reached the server, or null. */
    public static SdkServer.Req sent(String ct, String ac) throws Exception {
        SdkServer.Req found = null;
        for (SdkServer.Req q : SdkServer.start().requests.toArray(new SdkServer.Req[0])) {
            if (ct.equals(q.ct) && ac.equals(q.ac)) {
                found = q;
            }
        }
        return found;
    }

    /** Whether the top activity holds a view of this name. */
    public boolean has(String name) {
        return r.top().findViewById(r.app.getResources().getIdentifier(name, "id", r.app.getPackageName())) != null;
    }

    /** Picks the item with this text in the named spinner. */
    public void choose(String spinner, String item) {
        Spinner s = r.view(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
                r.run(300);
                return;
            }
        }
        throw new AssertionError(item + " not in " + spinner);
    }

    /** Drags the named picker wheel by a finger over this many rows (negative: back to earlier rows). */
    public void drag(String wheel, int rows) {
        View w = r.view(wheel);
        float y = 400, to = y - rows * (Float) ReflectionHelpers.getField(w, "itemHeight");
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, to, 0));
        r.run(300);
    }
}
