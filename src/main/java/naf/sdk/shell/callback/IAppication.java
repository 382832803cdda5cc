/*
 * Application-level hooks, each given the Application instance; onAttachBaseContext also receives
 * the base Context.
 */
package naf.sdk.shell.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IAppication {

     void onAttachBaseContext(Application app, Context base);

     void onCreate(Application app);

    void onConfigurationChanged(Application app, Configuration newConfig);

    void onTerminate(Application app);
}
