/*
 * Reads and writes single values in two SharedPreferences stores. The fixed-key path, video, album
 * and extension strings go to the app's default preferences, and every caller-keyed value goes to
 * the private file "ConnectPreferences". Every setter here calls commit(), so each write reaches
 * disk before it returns and blocks the calling thread while it does. The numbered getters differ
 * only in the default they return for a missing key and in whether they log the key. Any setter
 * can be paired with any getter of the same type, because all the keyed ones share one file.
 */
package video.player.hdvideoplayer.videocutter.Extra;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PrefUtils {

    /**
     * Returns the stored text unchanged, or "" when nothing was saved;
     * VideoLoader.loadSelectedPaths treats "" as no saved list and skips JSON parsing in that
     * case.
     */
    public static String getSavedPaths(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("PREF_PATHS", "");
    }

    /**
     * The value is stored verbatim, but VideoLoader parses it with Gson as a JSON array of
     * strings, so it must hold that shape for loading to succeed.
     */
    public static void setSavedPaths(Context context, String value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // commit() writes synchronously and returns a success flag, which is dropped here.
        preferences.edit().putString("PREF_PATHS", value).commit();
    }

    /**
     * Same default store as the path list, under its own key; "" means nothing was stored.
     */
    public static String getAllVideosPref(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("ALL_VIDEO", "");
    }

    public static void setAllVideosPref(Context context, String value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        preferences.edit().putString("ALL_VIDEO", value).commit();
    }

    /**
     * Writes to the default store like the other fixed-key setters above.
     */
    public static void setAllAlbumPref(Context context, String value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        preferences.edit().putString("ALL_ALBUM", value).commit();
    }

    /**
     * The key string is used exactly as written here, so the setter below must keep the same
     * spelling for the two to meet.
     */
    public static String getExtensionPref(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("PREF_EXTENTION", "");
    }

    public static void setExtensionPref(Context context, String value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        preferences.edit().putString("PREF_EXTENTION", value).commit();
    }

    /**
     * Logs the key at error level on each read, then returns "0" for a missing key. VideoLoader
     * compares the result with "0" to keep a folder, so a folder whose key was never saved counts
     * as included.
     */
    public static String getStringDefaultZero(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getString(key, "0");
    }

    /**
     * Same store and same "0" default as getStringDefaultZero, without the log line.
     */
    public static String getStringZero(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getString(key, "0");
    }

    /**
     * Missing keys read as 0; getInt3, getInt9 and getIntPlain behave the same apart from logging.
     */
    public static int getInt2(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * Every numbered setter from here to setInt11 writes the same way to the same file; they
     * differ only in whether they log key and value.
     */
    public static void setInt2(Context context, String key, int i) {
        Log.e("Utils", "Saving:" + key + ":" + i);

        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    public static int getInt3(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static void setInt3(Context context, String key, int i) {
        Log.e("Utils", "Saving:" + key + ":" + i);

        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    /**
     * Missing keys read as 1 here, unlike the 0 of getInt2, so the same absent key gives different
     * results depending on which getter reads it.
     */
    public static int getInt4(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 1);
    }

    public static void setInt4(Context context, String key, int i) {
        Log.e("Utils", "Saving:" + key + ":" + i);

        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    /**
     * Default for a missing key is 30.
     */
    public static int getInt5(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 30);
    }

    public static void setInt5(Context context, String key, int i) {
        Log.e("Utils", "Saving:" + key + ":" + i);

        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    /**
     * Default for a missing key is 40.
     */
    public static int getInt6(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 40);
    }

    public static void setInt6(Context context, String key, int i) {
        Log.e("Utils", "Saving:" + key + ":" + i);

        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    /**
     * Default for a missing key is 50.
     */
    public static int getInt7(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 50);
    }

    public static void setInt7(Context context, String key, int i) {
        Log.e("Utils", "Saving:" + key + ":" + i);

        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    /**
     * Default for a missing key is 5.
     */
    public static int getInt8(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 5);
    }

    public static void setInt8(Context context, String key, int i) {
        Log.e("Utils", "Saving:" + key + ":" + i);

        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    public static int getInt9(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static void setInt9(Context context, String key, int i) {
        Log.e("Utils", "Saving:" + key + ":" + i);

        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    /**
     * Identical to the other int setters except that nothing is logged.
     */
    public static void setInt10(Context context, String key, int i) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    /**
     * Default for a missing key is 1, the same as getInt4.
     */
    public static int getInt10(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 1);
    }

    /**
     * A value saved here can be read back by any of the int getters, each applying its own default
     * only when the key is absent.
     */
    public static void setInt11(Context context, String key, int i) {
        Log.e("Utils", "Saving:" + key + ":" + i);

        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    /**
     * Stores without logging; getString3 below returns "" for a key never saved.
     */
    public static void setString3(Context context, String key, String i) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, i);
        editor.commit();
    }

    public static String getString3(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * Logs both key and the full string value before saving, so the stored text appears in the
     * device log.
     */
    public static void setString2(Context context, String key, String i) {
        Log.e("Utils", "Saving:" + key + ":" + i);
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, i);
        editor.commit();
    }

    /**
     * Same behaviour as setString2, including the log line.
     */
    public static void setString4(Context context, String key, String i) {
        Log.e("Utils", "Saving:" + key + ":" + i);

        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, i);
        editor.commit();
    }

    /**
     * Writes silently, like setString3 and setString6.
     */
    public static void setString5(Context context, String key, String i) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, i);
        editor.commit();
    }

    public static void setString6(Context context, String key, String i) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, i);
        editor.commit();
    }

    /**
     * A missing key yields the four-character string "null", not a null reference, so checking the
     * result against null does not detect an absent key.
     */
    public static String getStringOrNull(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getString(key, "null");
    }

    /**
     * A missing key returns the literal "0:1:5" rather than an empty string.
     */
    public static String getString2(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getString(key, "0:1:5");
    }

    /**
     * Reads with default 0 and no logging, the quiet counterpart of getInt2.
     */
    public static int getIntPlain(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }
}
