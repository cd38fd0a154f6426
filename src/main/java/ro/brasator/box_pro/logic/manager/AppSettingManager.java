/*
 * Keeps app settings in one private SharedPreferences file named by
 * AppManagerConstants.PREFS_NAME: a first-run flag, the current User as Gson JSON, and two int
 * choices for the main background and player images. Each setter fetches the preferences, puts a
 * fresh editor into settingEdit, writes one key and calls apply, which commits to memory at once
 * and to disk in the background. Each getter re-reads the file and returns a default when its key
 * is absent.
 */
package ro.brasator.box_pro.logic.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ro.brasator.box_pro.LoloApplication;
import ro.brasator.box_pro.config.AppConfig;
import ro.brasator.box_pro.logic.model.User;

public class AppSettingManager {

	/**
	 * Replaced by every setter with a new editor, so it carries nothing from one call to the next.
	 */
	private SharedPreferences.Editor settingEdit;
	private static AppSettingManager current;

	public static synchronized AppSettingManager getManagerInstance() {
		if (current == null)
			current = new AppSettingManager();
		return current;
	}

	@SuppressLint("CommitPrefEdits")
	public void setFirstRun(boolean value) {
		SharedPreferences settingsPref = LoloApplication.getContext()
				.getSharedPreferences(AppManagerConstants.PREFS_NAME,
						Context.MODE_PRIVATE);
		// Putting boolean value in SharedPreferences.
		settingEdit = settingsPref.edit();
		settingEdit.putBoolean(AppManagerConstants.FIRST_RUN, value);
		settingEdit.apply();
	}

	/**
	 * Defaults to true until setFirstRun stores a value, so a fresh install reads as a first run.
	 */
	public boolean getFirstRun() {
		SharedPreferences settingsPref = LoloApplication.getContext()
				.getSharedPreferences(AppManagerConstants.PREFS_NAME,
						Context.MODE_PRIVATE);
		if (settingsPref == null)
			return true;
		return settingsPref.getBoolean(AppManagerConstants.FIRST_RUN, true);
	}

	@SuppressLint("CommitPrefEdits")
	public void setUser(User currentUser) {
		SharedPreferences settingsPref = LoloApplication.getContext()
				.getSharedPreferences(AppManagerConstants.PREFS_NAME,
						Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// A null currentUser serializes to the JSON text "null", which getUser later turns back
		// into null.
		String json = gson.toJson(currentUser);
		// Putting object value in SharedPreferences.
		settingEdit = settingsPref.edit();
		settingEdit.putString(AppManagerConstants.USER, json);
		settingEdit.apply();
	}

	public User getUser() {
		SharedPreferences settingsPref = LoloApplication.getContext()
				.getSharedPreferences(AppManagerConstants.PREFS_NAME,
						Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// With no stored user json is null, and Gson returns null for null input, so callers
		// receive null rather than an exception.
		String json = settingsPref.getString(AppManagerConstants.USER, null);
		return gson.fromJson(json, User.class);
	}

	@SuppressLint("CommitPrefEdits")
	public void setMainBackgroundImage(int value) {
		SharedPreferences settingsPref = LoloApplication.getContext()
				.getSharedPreferences(AppManagerConstants.PREFS_NAME,
						Context.MODE_PRIVATE);

		// Putting int value in SharedPreferences.
		settingEdit = settingsPref.edit();
		settingEdit.putInt(AppManagerConstants.MAIN_BACKGROUND_IMAGE_CHOOSE,
				value);
		settingEdit.apply();

	}

	/**
	 * Falls back to the first entry of AppConfig.BACKGROUNDS until setMainBackgroundImage stores a
	 * choice.
	 */
	public int getMainBackgroundImage() {
		SharedPreferences settingsPref = LoloApplication.getContext()
				.getSharedPreferences(AppManagerConstants.PREFS_NAME,
						Context.MODE_PRIVATE);
		if (settingsPref == null)
			return AppConfig.BACKGROUNDS[0];
		return settingsPref.getInt(AppManagerConstants.MAIN_BACKGROUND_IMAGE_CHOOSE,
				AppConfig.BACKGROUNDS[0]);
	}

	@SuppressLint("CommitPrefEdits")
	public void setPlayerImage(int value) {
		SharedPreferences settingsPref = LoloApplication.getContext()
				.getSharedPreferences(AppManagerConstants.PREFS_NAME,
						Context.MODE_PRIVATE);

		// Putting int value in SharedPreferences.
		settingEdit = settingsPref.edit();
		settingEdit.putInt(AppManagerConstants.PLAYER_IMAGE_CHOOSE,
				value);
		settingEdit.apply();

	}

	/**
	 * Falls back to the first entry of AppConfig.AUDIO_PLAYER_INTERFACE until setPlayerImage
	 * stores a choice.
	 */
	public int getPlayerImage() {
		SharedPreferences settingsPref = LoloApplication.getContext()
				.getSharedPreferences(AppManagerConstants.PREFS_NAME,
						Context.MODE_PRIVATE);
		if (settingsPref == null)
			return AppConfig.AUDIO_PLAYER_INTERFACE[0];
		return settingsPref.getInt(AppManagerConstants.PLAYER_IMAGE_CHOOSE,
				AppConfig.AUDIO_PLAYER_INTERFACE[0]);
	}
}
