/*
 * Wraps two private preference files behind typed put and get overloads: one for normal values and
 * one for string backups. getInstance builds a new helper around the given context on each call,
 * and every access fetches the preference file from that context again instead of caching it. Each
 * write opens an editor, sets one key and commits immediately.
 */
package com.vivo.fingerprint.data.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private static final String NAME = "vivo_finger";

    private static final String BACKUP_PREF = "data_backups";

    /**
     * This context is held for as long as the helper is reachable, and every read and write goes
     * through it.
     */
    private Context mContext;

    private SharedPreferencesHelper(Context context) {
        mContext = context;
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public void put(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        // commit writes synchronously and blocks until the write is done. Its boolean success
        // result is not returned to the caller.
        editor.commit();
    }

    public void put(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value);
        editor.commit();
    }

    public void put(String key, float value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void put(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        editor.commit();
    }

    public boolean get(String key, boolean defaultValue) {
        // Android throws ClassCastException when a key is read as a different type than it was
        // stored, so each key must be read with the overload that matches its put.
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        return getSharedPreferences().getString(key,defaultValue);
    }

    public int get(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public float get(String key, float defaultValue) {
        return getSharedPreferences().getFloat(key, defaultValue);
    }


    /**
     * Stores the value as a string in the separate backup preferences.
     */
    public void backup(String key,Object obj){
        // String.valueOf accepts any object, so null is stored as "null" and a number as its
        // decimal text. Read these values back only with getBackup.
        String value = String.valueOf(obj);
        SharedPreferences.Editor editor = getBackupPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getBackup(String key, String defaultValue) {
        return getBackupPreferences().getString(key, defaultValue);
    }

    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    private SharedPreferences getSharedPreferences() {
        // MODE_PRIVATE limits the file to this app's user id. The same name always returns the
        // same underlying preferences, so separate helper instances see each other's writes.
        return mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences getBackupPreferences(){
        return mContext.getSharedPreferences(BACKUP_PREF, Context.MODE_PRIVATE);
    }


}
