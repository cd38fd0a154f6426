/*
 * Holds the Facebook SDK setup and its CallbackManager in a singleton that the JVM creates on
 * first getInstance. initFacebook must run before getCallbackFBManager, which returns null until
 * then. Signing out logs out of Facebook and clears the stored user in AppSettingManager.
 */
package ro.brasator.box_pro.logic.services.facebook;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import ro.brasator.box_pro.LoloApplication;
import ro.brasator.box_pro.logic.manager.AppSettingManager;

public class FacebookService {

    private CallbackManager callbackFBManager;

    public static FacebookService getInstance() {
        return Loader.INSTANCE;
    }

    public void initFacebook() {

        FacebookSdk.sdkInitialize(LoloApplication.getContext());
        callbackFBManager = CallbackManager.Factory.create();
    }

    public CallbackManager getCallbackFBManager() {
        return callbackFBManager;
    }

    public synchronized void signOutAction() {
        LoginManager.getInstance().logOut();
        AppSettingManager.getManagerInstance().setUser(null);
    }

    //using jvm to thread safe singleton
    private static class Loader {
        static volatile FacebookService INSTANCE = new FacebookService();
    }

}
