package ro.brasator.box_pro;

import android.app.Application;
import android.content.Context;

import ro.brasator.box_pro.logic.services.facebook.FacebookService;

/**
 * Application class (manifest android:name). It keeps the process-wide instance and context that
 * the singletons, tables and loaders read, and starts the Facebook SDK.
 */
public class LoloApplication extends Application {

    private static LoloApplication instance;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // Must run before any login or Graph call: it creates the callback manager too.
        FacebookService.getInstance().initFacebook();
    }

    public static LoloApplication getInstance() {
        return instance;
    }

    /**
     * The application context, set in onCreate.
     */
    public static Context getContext() {
        return context;
    }
}
