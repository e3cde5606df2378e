/*
 * Wraps one named private SharedPreferences file with int and string reads and writes; subclasses
 * such as DeviceHelper pick the file name.
 */
package cc.quicklogin.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one private SharedPreferences file.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after a put sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
