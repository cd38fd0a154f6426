package ro.brasator.box_pro.config;

import ro.brasator.box_pro.R;

/**
 * Selectable images. The first entry of each array is the default.
 */
public class AppConfig {

    /**
     * Drawables the user can pick as the main background.
     */
    public static final int[] BACKGROUNDS = {
            R.drawable.main_bg_1,
            R.drawable.main_bg_2,
            R.drawable.main_bg_3
    };

    /**
     * Drawables the user can pick as the audio player cover.
     */
    public static final int[] AUDIO_PLAYER_INTERFACE = {
            R.drawable.player_cover_1,
            R.drawable.player_cover_2,
            R.drawable.player_cover_3
    };
}
