/*
 * Preference file name and key strings read by the manager package's settings code.
 */
package ro.brasator.box_pro.logic.manager;

public class AppManagerConstants {
	static final String PREFS_NAME = "LoloPrefPref";
	static final String USER = "USER";
	static final String FIRST_RUN = "FIRST_RUN";
	static final String MAIN_BACKGROUND_IMAGE_CHOOSE = "MAIN_BACKGROUND_IMAGE_CHOOSE";
	static final String PLAYER_IMAGE_CHOOSE = "PLAYER_IMAGE_CHOOSE";
}
