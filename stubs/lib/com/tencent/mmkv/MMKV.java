// Stand-in for MMKV (com.tencent.mmkv.MMKV): the served aar's native core can't load on the JVM.
// Keeps the values in the platform's SharedPreferences file "mmkv.default", so they survive a
// restart of the app.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static MMKV defaultInstance;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static void initialize(Context context) {
        defaultInstance = new MMKV(context.getApplicationContext()
                .getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    /** Null until initialize has run. */
    public static MMKV defaultMMKV() {
        return defaultInstance;
    }

    public String decodeString(String key) {
        return prefs.getString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /** A null value removes the key. */
    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public void clearAll() {
        prefs.edit().clear().commit();
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
    }
}
