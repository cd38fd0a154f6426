package ro.brasator.box_pro.gui.base;

import ro.brasator.box_pro.config.AppConfig;
import ro.brasator.box_pro.logic.manager.AppSettingManager;

/**
 * App-wide start-up work.
 */
public class BaseFunctions {

    public static BaseFunctions getInstance() {
        return Loader.INSTANCE;
    }

    /**
     * On the first run only: stores the default background and player cover (the first entry of
     * each AppConfig array), then clears the first-run flag.
     */
    public void firstRunDefaultEntries() {
        AppSettingManager settings = AppSettingManager.getManagerInstance();
        if (settings.getFirstRun()) {
            settings.setMainBackgroundImage(AppConfig.BACKGROUNDS[0]);
            settings.setPlayerImage(AppConfig.AUDIO_PLAYER_INTERFACE[0]);
            settings.setFirstRun(false);
        }
    }

    private static class Loader {
        static volatile BaseFunctions INSTANCE = new BaseFunctions();
    }
}
