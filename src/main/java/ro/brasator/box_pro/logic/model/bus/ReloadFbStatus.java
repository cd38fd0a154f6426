package ro.brasator.box_pro.logic.model.bus;

import ro.brasator.box_pro.logic.model.User;

/**
 * Bus signal that the Facebook link status was refreshed, so the avatar should be redrawn. It
 * carries the settings screen's user, which may still be empty.
 */
public class ReloadFbStatus {
    private final User user;

    public ReloadFbStatus(User user) {
        this.user = user;
    }
}
