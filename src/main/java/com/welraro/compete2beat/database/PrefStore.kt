/*
 * Wraps one private SharedPreferences file. Every write edits a single key and commits it with
 * apply, which saves in the background while the next read already sees the new value. cleanPref
 * removes every key, so all later reads fall back to the defaults.
 */
package com.welraro.compete2beat.database

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's preferences. A missing string reads as "", a missing number as 0, a missing flag as
 * false.
 */
class PrefStore(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("compete2beat_prefs", Context.MODE_PRIVATE)

    fun getString(key: String?): String = getString(key, "")

    /**
     * Storing a null through saveString removes the key, so it reads back as defValue.
     */
    fun getString(key: String?, defValue: String): String = preferences.getString(key, defValue) ?: defValue

    fun getInt(key: String?): Int = preferences.getInt(key, 0)

    fun getBoolean(key: String?): Boolean = preferences.getBoolean(key, false)

    fun saveString(key: String?, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun setInt(key: String?, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun setBoolean(key: String?, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun cleanPref() {
        preferences.edit().clear().apply()
    }
}
