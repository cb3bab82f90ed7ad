/*
 * Reads, writes and removes single values in the preferences file "share_data". putValue chooses
 * the typed setter from the runtime class of the value, and getValue chooses the typed getter from
 * the class of the default. A value must therefore be read with a default of the type it was
 * stored as; reading an Integer with a Long default makes SharedPreferences throw
 * ClassCastException. Writes go through SharedPreferencesCompat, which uses apply when the Editor
 * has it and commit otherwise.
 */
package cn.valmevik.signtool.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SPUtil {

    public static String putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "share_data", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else {
            // Other types are stored as their toString() text. A null value matches no instanceof
            // test and throws NullPointerException here.
            editor.putString(key, value.toString());
        }
        SharedPreferencesCompat.apply(editor);
        return key;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Object getValue(Context context, String key, Object defValue) {
        SharedPreferences sp;
        // From API 11 on, reads open the file with MODE_MULTI_PROCESS so that writes from other
        // processes can be seen. Writes always use MODE_PRIVATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sp = context.getSharedPreferences("share_data",
                    Context.MODE_MULTI_PROCESS);
        } else {
            sp = context.getSharedPreferences("share_data",
                    Context.MODE_PRIVATE);
        }
        if (defValue instanceof String) {
            defValue = sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            defValue = sp.getInt(key, (int) defValue);
        } else if (defValue instanceof Boolean) {
            defValue = sp.getBoolean(key, (boolean) defValue);
        } else if (defValue instanceof Float) {
            defValue = sp.getFloat(key, (float) defValue);
        } else if (defValue instanceof Long) {
            defValue = sp.getLong(key, (long) defValue);
        }
        // With a default of any other type, including null, the default is returned unchanged and
        // the file is not read.
        return defValue;
    }

    public static void removeValue(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "share_data", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class first loads; it is null when Editor has no apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * apply updates memory at once and writes to disk in the background. Any reflection
         * failure falls through to commit, which writes synchronously.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
