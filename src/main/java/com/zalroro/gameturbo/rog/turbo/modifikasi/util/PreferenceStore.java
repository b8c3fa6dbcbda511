/*
 * Wraps the app's default SharedPreferences to store booleans and string lists. A list is saved as
 * one string, with its items joined by a fixed three-character separator, and is read back by
 * splitting on that same separator. Writes use apply, so they return before the value reaches
 * disk. A null key on a write throws NullPointerException.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferenceStore {

    private SharedPreferences prefs;
    private String placeholder = "";

    public PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ArrayList<String> getStringList(String key) {
        String temp = prefs.getString(key, "");
        // An unset key reads as the empty string, which splits into an empty list. The caller gets
        // a new mutable ArrayList.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(temp, "\u201a\u2017\u201a")));
    }

    public void putStringList(String key, ArrayList<String> arrayList) {
        requireKey(key);
        String[] sa = new String[arrayList.size()];
        arrayList.toArray(sa);
        String joined = TextUtils.join("\u201a\u2017\u201a", sa);
        prefs.edit().putString(key, joined).apply();
    }

    public void requireKey(String str) {
        if (str == null)
            throw new NullPointerException();
    }

    public void putBoolean(String preferenceKey, boolean b) {
        requireKey(preferenceKey);
        prefs.edit().putBoolean(preferenceKey, b).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

}
