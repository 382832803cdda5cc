package cn.welrivel.sdk.ui.accountview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import cn.welrivel.sdk.ui.AccountCentre;

import com.welrivel.sdk.demo.AppRunner;

/** The way in for the page tests: log in, tap the floating ball, tap a menu item, wait for the account centre. */
final class Centre {
    static AppRunner open(String user, String item) throws Exception {
        AccountCentre c = new AccountCentre(AppRunner.loginAs(user, "secret01"));
        c.openFromBall(item);
        return c.r;
    }

    /** Lets the app run until done holds (the pages load from the server), at most 60 s. */
    static void until(AppRunner r, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            r.run(100);
        }
    }

    /** Taps the text shown under root: the nearest view holding a click listener gets the click. */
    static void tap(AppRunner r, View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        r.run(300);
    }

    static int id(AppRunner r, String name) {
        return r.app.getResources().getIdentifier(name, "id", r.app.getPackageName());
    }

    /** The first visible TextView under v showing exactly this text, or null. */
    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
