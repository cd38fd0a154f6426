/*
 * Provides one shared Otto Bus, built with the main-thread enforcer, and wraps posting,
 * registering and unregistering around it. postObject moves each post onto the main looper so it
 * can be called from any thread. The listener's own flag keeps registerBus and unregisterBus from
 * acting twice on the same listener. Errors from the bus are logged rather than thrown.
 */
package ro.brasator.box_pro.logic.bus;

import android.os.Handler;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import ro.brasator.box_pro.LoloApplication;
import ro.brasator.box_pro.utils.AppLog;

public class AppBusProvider {

    /**
     * Assigned only when the singleton is built, so reading it directly before the first
     * getInstance call gives null.
     */
    public static Bus bus;

    public static AppBusProvider getInstance() {
        //Return the provider instance
        return Loader.INSTANCE;
    }

    private AppBusProvider() {
        //Create AppBusProvider instance
        bus = new Bus(ThreadEnforcer.MAIN);
    }

    public void postObject(final Object object) {
        //this method take an object ad post it on the bus queue
        Handler handler = new Handler(LoloApplication.getInstance().getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Null objects are dropped inside the runnable, after the hop to the main thread.
                if (object != null)
                    bus.post(object);
            }
        };
        handler.post(runnable);
    }

    public Bus getBus() {
        //return bus object
        return bus;
    }

    public void registerBus(AppBusListener listener) {
        try {
            if (listener != null && !listener.isRegistered()) {
                bus.register(listener);

                // The flag is set only after register returns, so a failed registration leaves it
                // false.
                listener.setIsRegistered(true);
            }
        } catch (Exception ex) {
            AppLog.e(ex.getMessage());
        }
    }

    public void unregisterBus(AppBusListener listener) {
        try {
            if (listener != null && listener.isRegistered()) {
                bus.unregister(listener);
                listener.setIsRegistered(false);
            }
        } catch (Exception ex) {
            AppLog.e(ex.getMessage());
        }
    }

    /**
     * The instance is built when Loader is first loaded, which happens on the first getInstance
     * call.
     */
    private static class Loader {
        //Loader for the AppBusProvider instance
        static volatile AppBusProvider INSTANCE = new AppBusProvider();
    }
}
