/*
 * Carries the registration flag that AppBusProvider checks and updates when it registers or
 * unregisters this listener.
 */
package ro.brasator.box_pro.logic.bus;

public class AppBusListener {

    private boolean isRegistered;

    public void setIsRegistered(boolean registered) {
        this.isRegistered = registered;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

}
