package com.gartanex.gartanex.util

import android.content.Context
import android.content.SharedPreferences
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R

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

    private const val catalogHintShownKey = "CATALOG_HINT_SHOWN_PREF"

    /** The exercise editor points out its catalog once. */
    fun shouldShowCatalogHint() = !preferences.getBoolean(catalogHintShownKey, false)

    fun resetDialogState() = preferences.edit().putBoolean(catalogHintShownKey, true).apply()

    private const val weightMetricsKey = "WEIGHT_METRICS_PREF"
    private const val distanceMetricsKey = "DISTANCE_METRICS_PREF"
    private const val keepScreenOnKey = "KEEP_SCREEN_ON_PREF"

    /** The weight unit's label: kg, or lbs when the weight metrics setting is 1. */
    fun weightUnit(): String = GartaNexApp.appContext().getString(
        if (preferences.getInt(weightMetricsKey, 0) == 1) R.string.unit_lbs else R.string.unit_kg)

    /** The distance unit's label: km, or mi when the distance metrics setting is 1. */
    fun distanceUnit(): String = GartaNexApp.appContext().getString(
        if (preferences.getInt(distanceMetricsKey, 0) == 1) R.string.unit_mi else R.string.unit_km)

    /** Whether the workout player keeps the screen on. */
    fun keepScreenOn() = preferences.getBoolean(keepScreenOnKey, false)

    /**
     * Called when a workout is left. The player keeps its session in memory, not here, so there is
     * nothing of it to clear, and the user's settings stay as they are.
     */
    fun reset() {}
}
