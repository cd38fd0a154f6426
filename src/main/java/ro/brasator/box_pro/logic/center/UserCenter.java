/*
 * Stores and reads the signed-in user through AppSettingManager and derives the login state and
 * avatar URL from it. If reading the stored user throws a JSON or illegal-state error,
 * getCurrentUser signs out through FacebookService and returns null, so isCurrentUserLogIn then
 * reports false.
 */
package ro.brasator.box_pro.logic.center;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import ro.brasator.box_pro.logic.manager.AppSettingManager;
import ro.brasator.box_pro.logic.model.User;
import ro.brasator.box_pro.logic.services.facebook.FacebookService;
import ro.brasator.box_pro.utils.AppLog;

public class UserCenter {

    public static void setCurrentUser(User user) {
        AppSettingManager.getManagerInstance().setUser(user);
    }

    public static User getCurrentUser() {
        User user = null;
        try {
            user = AppSettingManager.getManagerInstance().getUser();
        } catch (JsonSyntaxException
                 | IllegalStateException
                 | JsonIOException e) {
            try {
                FacebookService.getInstance().signOutAction();
            } catch (Exception ex1) {
                // A failing sign-out is only logged, and null is still returned.
                AppLog.e(ex1.getMessage());
            }
        }
        return user;
    }

    public static boolean isCurrentUserLogIn() {
        return getCurrentUser() != null;
    }

    public static String getCurrentUserIconUrl() {
        // Returns an empty string when no user is stored.
        String url = "";
        User user = getCurrentUser();
        if (user != null) {
            url = user.getPhotoURL();
        }
        return url;
    }
}
