/*
 * Stand-in for ByteDance's ad-attribution SDK (applog): not the real SDK. It only logs its calls
 * (android.util.Log, tag "TeaAgent") and sends nothing.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {

    final Context context;
    final String appName;
    final String channel;
    final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return "TeaConfig{appName=" + appName + ", channel=" + channel + ", aid=" + aid + "}";
    }
}
