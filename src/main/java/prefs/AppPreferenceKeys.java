/*
 * Each constant reads and writes one SharedPreferences entry named after itself in the private
 * "app_preferences" file, which is fetched anew on every call through the application context. The
 * type of a constant's default decides which getter it supports.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The app's settings, one constant per key, kept in SharedPreferences. Flags default to off and ad
 * units to null; CONNECTION_STATUS true means disconnected, and limits are in seconds.
 */
public enum AppPreferenceKeys {
    APP_LAUNCH_COUNT(0),
    APP_VERSION(0f),
    AUTO_CONNECT(false),
    AUTO_DIALOG_SHOWED(false),
    CONNECTION_COUNT(0),
    CONNECTION_STATUS(true),
    CONNECTION_TIMER(0),
    DIS_CONNECT_DELAY(0),
    EMAIL_ADDRESS(null),
    ENGLISH_UPDATE_TEXT(null),
    FORCE_LIMIT(0),
    FORCE_UPDATE(false),
    GOOGLE_PLAY_LINK(null),
    INTERSTITIAL_CONNECT_AD_UNIT(null),
    INTERSTITIAL_DISCONNECT_AD_UNIT(null),
    INT_CON_ACTIVE(false),
    INT_DIS_ACTIVE(false),
    IS_CONNECTING_ACTIVITY_NOT_SEEN(false),
    IS_FIRST_CONNECTION(false),
    IS_IRANIAN_USER(false),
    IS_UI_ON_CONNECTED_STATE(false),
    LAST_UPDATE_TIME(0L),
    LOAD_ADS_BY_VPN(false),
    REWARD_AD_UNIT(null),
    REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT(null),
    REW_ACTIVE(false),
    REW_INT_DIS_ACTIVE(false),
    SELECTED_LOCATION(null),
    SELECTED_LOCATION_SERVER_INDEX(0),
    SERVER_FIND(false),
    SHOWED_APP_VERSION_UPDATE(0f),
    SHOW_ADMOB_ADS(false),
    SMART_ACTIVE(false),
    UPDATE_TEXT(null),
    /**
     * Both limits start at 3600 seconds, one hour, until a value is stored.
     */
    USER_CONNECTION_LIMIT(3600),
    USER_CONNECTION_LIMIT_INCREASED(3600);

    /**
     * The default is boxed, so getBoolean on a constant with an Integer default fails with
     * ClassCastException, and getInt or getFloat on a null default fails on unboxing.
     */
    private final Object defaultValue;

    AppPreferenceKeys(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    private static SharedPreferences preferences() {
        return AppContextHolder.getAppContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean() {
        // The stored key is name(), so renaming a constant loses whatever was stored under the old
        // name.
        return preferences().getBoolean(name(), (Boolean) defaultValue);
    }

    public void setBoolean(boolean value) {
        // apply writes to disk in the background, but the new value can be read at once from the
        // same preferences object.
        preferences().edit().putBoolean(name(), value).apply();
    }

    public int getInt() {
        return preferences().getInt(name(), (Integer) defaultValue);
    }

    public void setInt(int value) {
        preferences().edit().putInt(name(), value).apply();
    }

    public void setLong(long value) {
        preferences().edit().putLong(name(), value).apply();
    }

    public float getFloat() {
        return preferences().getFloat(name(), (Float) defaultValue);
    }

    public void setFloat(float value) {
        preferences().edit().putFloat(name(), value).apply();
    }

    public String getString() {
        return preferences().getString(name(), (String) defaultValue);
    }
}
