/*
 * Reads and writes string values in one private preferences file named by PREF_NAME. Each getter
 * looks up a fixed key and returns null when that key was never stored. Reads take the caller's
 * Context, while writes and clearSession use App.context.
 */
package id.galtavan.android.utils

import android.content.Context
import android.content.SharedPreferences

import id.galtavan.android.App

/**
 * The signed-in session, kept in shared preferences.
 */
class AppSession {

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun getSharedPreferenceString(context: Context, key: String): String? =
        preferences(context).getString(key, null)

    /**
     * apply updates the in-memory values at once and writes to disk later, so a following read
     * already sees the value; a null value removes the key.
     */
    fun setSharedPreferenceString(key: String, value: String?) {
        preferences(App.context).edit().putString(key, value).apply()
    }

    /**
     * Removes every key, the token included, so every getter then returns null.
     */
    fun clearSession() {
        preferences(App.context).edit().clear().apply()
    }

    fun getToken(context: Context): String? = getSharedPreferenceString(context, "token")

    fun getDeviceToken(context: Context): String? = getSharedPreferenceString(context, "device_token")

    fun getTypeStore(context: Context): String? = getSharedPreferenceString(context, "typestore")

    fun getCurrency(context: Context): String? = getSharedPreferenceString(context, "currency")

    fun getDecimal(context: Context): String? = getSharedPreferenceString(context, "decimal")

    fun getLevel(context: Context): String? = getSharedPreferenceString(context, "level")

    fun getPackage(context: Context): String? = getSharedPreferenceString(context, "package")

    companion object {
        const val PREF_NAME = "galtavan_session"
    }
}
