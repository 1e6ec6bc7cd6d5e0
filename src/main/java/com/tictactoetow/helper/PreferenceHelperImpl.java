/*
 * Keeps the game's integer settings in one private shared-preferences file, each under the key its
 * GamePreference supplies. Every call fetches that file again from the given context, so the
 * helper holds no state of its own.
 */
package com.tictactoetow.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrenex.utils.GamePreference;

/**
 * Reads and writes the game's values in their own preference file, keyed by GamePreference.
 */
public class PreferenceHelperImpl {
    private static final String PREFERENCE_FILE = "GamePreference";

    public int getInt(Context context, GamePreference preference, int defaultValue) {
        return getPreferences(context).getInt(preference.getKey(), defaultValue);
    }

    public void putInt(Context context, GamePreference preference, int value) {
        // apply() writes to disk in the background, but a getInt right after it already sees the
        // new value.
        getPreferences(context).edit().putInt(preference.getKey(), value).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
