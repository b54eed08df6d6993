/*
 * Keeps the game's options in the app's default shared preferences, the same store that the
 * preference screen built from R.xml.settings edits. Static getters and setters let other classes
 * read and write them with only a Context. Each getter supplies its own default when the key is
 * absent.
 */
package com.pribefen.squarewars;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Settings extends PreferenceActivity {
	
	/**
	 * The keys and defaults are private, so callers go through the static methods below rather
	 * than naming keys.
	 */
	private static final String OPT_MUSIC = "music";
	private static final boolean OPT_MUSIC_DEF = true;
	private static final String OPT_PLAYER_NAME = "player_name";
	private static final String OPT_PLAYER_NAME_DEF = "Player";
	private static final String OPT_SHOW_LAST_MOVE = "show_last_move";
	private static final boolean OPT_SHOW_LAST_MOVE_DEF = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	public static boolean getMusic(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_MUSIC, OPT_MUSIC_DEF);
	}
	
	public static void setMusic(Context context, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(OPT_MUSIC, value);
		editor.commit();
	}
	
	public static boolean getShowLastMove(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_SHOW_LAST_MOVE, OPT_SHOW_LAST_MOVE_DEF);
	}
	
	/**
	 * Each player gets its own key made from the id, e.g. id 3 is stored under player_name_3,
	 * which getPlayerName reads back.
	 */
	public static void setPlayerName(Context context, int id, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(OPT_PLAYER_NAME + "_" + id, value);
		editor.commit();
	}
	
	public static String getPlayerName(Context context, int playerId) {
		String default_option;
		Resources resources = context.getResources();
		// Ids 1 to 4 default to the green, red, blue and yellow player string resources; any other
		// id falls back to Player plus the id, e.g. Player 5.
		switch (playerId) {
			case 1:	default_option = resources.getString(R.string.green_player); break;
			case 2:	default_option = resources.getString(R.string.red_player); break;
			case 3:	default_option = resources.getString(R.string.blue_player); break;
			case 4:	default_option = resources.getString(R.string.yellow_player); break;
			default: default_option = OPT_PLAYER_NAME_DEF + " " + playerId; break;
		}
		return PreferenceManager.getDefaultSharedPreferences(context).getString(OPT_PLAYER_NAME + "_" + playerId, default_option);
	}
}
