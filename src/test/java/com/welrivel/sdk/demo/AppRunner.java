package com.welrivel.sdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.welrivel.sdk.LoginActivity;
import sdkserver.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the system's part for the app under Robolectric: starts the launcher activity, starts every
 * activity the app asks for (pausing the one below), finishes and resumes as the app asks, and lets
 * the main looper and the clock run while background threads work. It drives no screen itself.
 */
public class AppRunner {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for activities outside this app (views, installs, other apps). */
    public final List<Intent> outside = new ArrayList<>();

    public AppRunner() {
        // The device's network, as a phone reports it: Wi-Fi, connected, with its type name.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // A phone's shared storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static AppRunner launch() {
        AppRunner runner = new AppRunner();
        runner.start(runner.app.getPackageManager().getLaunchIntentForPackage(runner.app.getPackageName()));
        return runner;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                outside.add(intent);
                return;
            }
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            outside.add(intent);
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the app run for about ms milliseconds of real and looper time. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                Activity done = stack.get(i).get();
                stack.remove(i).pause().stop().destroy();
                if (i > 0) {
                    deliverResult(done, stack.get(i - 1).get());
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** As the system does: an activity started for a result gives its result to the one below, its caller. */
    private static void deliverResult(Activity done, Activity caller) {
        Object started;
        try {
            Instrumentation system = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
            started = ReflectionHelpers.callInstanceMethod(shadowOf(system),
                    "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, done.getIntent()));
        } catch (RuntimeException notStartedByTheApp) {
            return;
        }
        if ((Integer) ReflectionHelpers.getField(started, "requestCode") >= 0) {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /** Runs until the top activity is of the given class, or fails after ms milliseconds. */
    public <T extends Activity> T waitFor(Class<T> cls, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            if (!stack.isEmpty() && cls.isInstance(top())) {
                return cls.cast(top());
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on top; stack: " + stack.size());
    }

    /** The view of the top activity with the given resource name; fails if it isn't there. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + name + " on " + top().getClass().getSimpleName());
        }
        return (V) v;
    }

    /** Types into the named field of the top activity. */
    public void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    /** Clicks the named view of the top activity and lets the app run a moment. */
    public void click(String name) {
        view(name).performClick();
        run(300);
    }

    /**
     * The usual way in: the app starts, init opens the account login screen, the user logs in with
     * an account the server holds, and the game gets onLoginSuc (its userId is set).
     */
    public static AppRunner loginAs(String name, String password) throws Exception {
        SdkServer.start().addAccount(name, password);
        AppRunner runner = launch();
        runner.waitFor(LoginActivity.class, 60000);
        runner.type("welrivel_login_account_username", name);
        runner.type("welrivel_login_account_password", password);
        runner.click("welrivel_login_account_login");
        runner.waitFor(MainActivity.class, 60000);
        long end = System.currentTimeMillis() + 60000;
        while (runner.userId().isEmpty() && System.currentTimeMillis() < end) {
            runner.run(100);
        }
        if (runner.userId().isEmpty()) {
            throw new AssertionError("the game got no onLoginSuc");
        }
        return runner;
    }

    /** The user id that the demo game keeps from onLoginSuc ("" before). */
    public String userId() {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() instanceof MainActivity) {
                return ReflectionHelpers.getField(c.get(), "userId");
            }
        }
        return "";
    }

    /** The dialogs now showing, oldest first. */
    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !shown.contains(d)) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** Threads now running code of a class whose name starts with the prefix (anonymous classes: "Outer$"). */
    public static int threadsIn(String classPrefix) {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(classPrefix)) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** The texts the user sees: the top activity's views, then each dialog's. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        texts(top().getWindow().getDecorView(), sb);
        for (Dialog d : dialogs()) {
            sb.append("-- dialog --\n");
            texts(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (tv.getText().length() > 0) {
                sb.append(tv.getText()).append('\n');
            } else if (v instanceof EditText && tv.getHint() != null) {
                sb.append('[').append(tv.getHint()).append("]\n");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    /** Draws the activities of the stack and the dialogs showing into a PNG. */
    public void screenshot(String path) throws Exception {
        View root = top().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (ActivityController<? extends Activity> c : stack) {
            c.get().getWindow().getDecorView().draw(canvas);
        }
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
