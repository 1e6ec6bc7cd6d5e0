/*
 * Maps each stored game setting to the string key it is saved under, which here matches the
 * constant's own name.
 */
package com.elrenex.utils;

/**
 * Enum class describing game values from preferences.
 */
public enum GamePreference {

	PREF_SKILL_ID("PREF_SKILL_ID"),
	PREF_NUMBER_OF_PLAYERS("PREF_NUMBER_OF_PLAYERS"),
	PREF_TURN("PREF_TURN"),
	PREF_GAME_PROGRESS("PREF_GAME_PROGRESS");

	GamePreference(String key) {
		this.key = key;
	}

	private String key;

	public String getKey() {
		return key;
	}
}
