package com.gartanex.gartanex.util

import android.content.Context
import android.content.SharedPreferences
import com.gartanex.gartanex.GartaNexApp

/** The app's settings and flags, kept in one SharedPreferences file. */
object AppPreferences {
    const val firstRunKey = "FIRST_RUN_PREF"
    private const val introDoneKey = "INTRO_DONE_PREF"
    private const val updateShownKey = "UPDATE_SHOWN_PREF"
    private const val proUserKey = "PRO_USER_PREF"
    private const val userIdKey = "USER_ID_PREF"
    private const val userEmailKey = "USER_EMAIL_PREF"
    private const val lastSyncDateKey = "LAST_SYNC_DATE_PREF"

    val preferences: SharedPreferences
        get() = GartaNexApp.appContext().getSharedPreferences("gartanex_preferences", Context.MODE_PRIVATE)

    /** The intro is shown once; finishing it also ends the first run. */
    fun isIntroDone() = preferences.getBoolean(introDoneKey, false)

    fun markIntroDone() = preferences.edit().putBoolean(introDoneKey, true).putBoolean(firstRunKey, false).apply()

    fun markUpdateShown() = preferences.edit().putBoolean(updateShownKey, true).apply()

    fun isProUser() = preferences.getBoolean(proUserKey, false)

    fun setProUser(pro: Boolean) = preferences.edit().putBoolean(proUserKey, pro).apply()

    fun setUserId(uid: String) = preferences.edit().putString(userIdKey, uid).apply()

    fun setUserEmail(email: String) = preferences.edit().putString(userEmailKey, email).apply()

    fun setLastSyncDate(date: Long) = preferences.edit().putLong(lastSyncDateKey, date).apply()

    /** The weight unit as shared workouts store it: 0 kg, 1 lb (the settings' "WEIGHT_UNIT_PREF", "kg" or "lb"). */
    fun getWeightMetrics() = if (preferences.getString("WEIGHT_UNIT_PREF", "kg") == "lb") 1 else 0

    /** The distance unit as shared workouts store it: 0 km, 1 mi (the settings' "DISTANCE_UNIT_PREF", "km" or "mi"). */
    fun getDistanceMetrics() = if (preferences.getString("DISTANCE_UNIT_PREF", "km") == "mi") 1 else 0
}
