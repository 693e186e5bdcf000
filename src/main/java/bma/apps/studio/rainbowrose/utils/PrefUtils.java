/*
 * Thin wrappers over the app's default SharedPreferences. Setters queue each write with apply,
 * which updates memory at once and disk later, and getters read back with a default. All methods
 * share one store, so setBooleanPref and saveBooleanPref write the same key the same way.
 */
package bma.apps.studio.rainbowrose.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

    /**
     * Key string for callers to pass to these methods; nothing in this class uses it directly.
     */
    public static final String SELECTED_FRAME_POSITION_KEY = "prf_selected_frame_position";

    public static void setBooleanPref(Context cntxt, String PREF_KEY, boolean isChecked) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cntxt);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_KEY, isChecked);
        editor.apply();
    }

    public static boolean getBooleanPref(Context cntxt, String PREF_KEY, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(cntxt).getBoolean(PREF_KEY, defaultValue);
    }

    /**
     * Takes the context last, unlike the boolean and int helpers.
     */
    public static void setStringPref(String KEY, String value, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY, value);
        editor.apply();
    }

    public static String getStringPref(String KEY, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as an empty string, so callers cannot tell it from a stored empty
        // value; a key holding another type throws ClassCastException.
        return pref.getString(KEY, "");
    }

    public static void setIntPref(Context cntxt, String PREF_KEY, int value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cntxt);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_KEY, value);
        editor.apply();
    }

    public static int getIntPref(Context cntxt, String PREF_KEY, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(cntxt).getInt(PREF_KEY, defaultValue);
    }

    public static void saveBooleanPref(Context cntxt, String PREF_KEY, boolean isChecked) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cntxt);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_KEY, isChecked);
        editor.apply();
    }

    /**
     * The defaultValue argument is not used: a missing key always reads as false.
     */
    public static boolean getBooleanPrefDefaultFalse(Context cntxt, String PREF_KEY, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(cntxt).getBoolean(PREF_KEY, false);
    }
}
