/*
 * Wraps the private "hft_data" SharedPreferences file behind one lazily created instance that
 * saves and reads string values.
 */
package cn.melvotia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefs {
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static SharedPrefs instance;

    private SharedPrefs(Context context) {
        this.prefs = null;
        this.context = context;
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
            instance.prefs = instance.context.getSharedPreferences("hft_data", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public final boolean save(String key, String value) {
        if (this.prefs != null) {
            this.editor = this.prefs.edit();
            this.editor.putString(key, value);
            // commit writes synchronously, so the value is stored before this method returns.
            this.editor.commit();
            return true;
        }
        return false;
    }

    /**
     * Returns null rather than defaultValue when no preferences are loaded.
     */
    public final String load(String key, String defaultValue) {
        if (this.prefs != null) {
            return this.prefs.getString(key, defaultValue);
        }
        return null;
    }
}
