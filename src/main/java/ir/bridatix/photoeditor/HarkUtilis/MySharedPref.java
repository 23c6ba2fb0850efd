package ir.bridatix.photoeditor.HarkUtilis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session values. A missing string reads "", a missing int reads 0,
 * and putting a null string removes the key.
 */
public class MySharedPref {

    private static final String PREF_NAME = "MySharedPref";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPrefString(Context context, String key) {
        return getPref(context).getString(key, "");
    }

    public static void putSharedPrefString(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    public static int getSharedPrefInt(Context context, String key) {
        return getPref(context).getInt(key, 0);
    }

    public static void putSharedPrefInt(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }
}
