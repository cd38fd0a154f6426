package ro.brasator.box_pro.logic.model.bus;

/**
 * Bus signal that the saved channels changed and the channel list should reload.
 */
public class ReloadChannels {

    public ReloadChannels() {
    }
}
