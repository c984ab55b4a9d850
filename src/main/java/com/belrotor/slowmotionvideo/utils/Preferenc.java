/*
 * Wraps one private SharedPreferences file named SlowMotionVideo. Each put writes through apply,
 * which updates memory at once and saves to disk in the background, so a getInt right after putInt
 * already sees the new value.
 */
package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class Preferenc {
    private SharedPreferences sharedPreferences;

    public Preferenc(Context context) {
        sharedPreferences = context.getSharedPreferences("SlowMotionVideo", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
