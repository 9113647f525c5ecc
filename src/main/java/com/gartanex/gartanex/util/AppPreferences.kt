package com.gartanex.gartanex.util

import android.content.Context
import android.content.SharedPreferences
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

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
        get() = GartaNexApp.appContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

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

    private const val keepScreenOnKey = "KEEP_SCREEN_ON_PREF"

    /** The weight unit's label: kg, or lbs when the settings say lb. */
    fun weightUnit(): String = GartaNexApp.appContext().getString(
        if (getWeightMetrics() == 1) R.string.unit_lbs else R.string.unit_kg)

    /** The distance unit's label: km, or mi when the settings say mi. */
    fun distanceUnit(): String = GartaNexApp.appContext().getString(
        if (getDistanceMetrics() == 1) R.string.unit_mi else R.string.unit_km)

    /** Whether the workout player keeps the screen on. */
    fun keepScreenOn() = preferences.getBoolean(keepScreenOnKey, false)

    /**
     * Called when a workout is left. The player keeps its session in memory, not here, so there is
     * nothing of it to clear, and the user's settings stay as they are.
     */
    fun reset() {}
    /** The weight unit as shared workouts store it: 0 kg, 1 lb (the settings' "WEIGHT_UNIT_PREF", "kg" or "lb"). */
    fun getWeightMetrics() = if (preferences.getString(weightUnitKey, "kg") == "lb") 1 else 0

    /** The distance unit as shared workouts store it: 0 km, 1 mi (the settings' "DISTANCE_UNIT_PREF", "km" or "mi"). */
    fun getDistanceMetrics() = if (preferences.getString(distanceUnitKey, "km") == "mi") 1 else 0

    /** The file of [preferences], for the settings screen. */
    const val preferencesName = "gartanex_preferences"

    /** Settings keys (settings screen): units "kg"/"lb" and "km"/"mi", rest in seconds. */
    const val weightUnitKey = "WEIGHT_UNIT_PREF"
    const val distanceUnitKey = "DISTANCE_UNIT_PREF"
    const val restBetweenExercisesKey = "REST_BETWEEN_EXERCISES_PREF"

    /** The general workout reminder's start date (dd/MM/yyyy), read by the reminder alarm too; today until one is chosen. */
    var reminderDate: String
        get() = preferences.getString("WORKOUT_REMINDER_START_DATE_PREF", null)
            ?: SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
        set(value) = preferences.edit().putString("WORKOUT_REMINDER_START_DATE_PREF", value).apply()

    /** The general workout reminder's time in minutes after midnight, 17:00 until one is chosen. */
    var reminderMinutes: Int
        get() = preferences.getInt("WORKOUT_REMINDER_TIME_PREF", 17 * 60)
        set(value) = preferences.edit().putInt("WORKOUT_REMINDER_TIME_PREF", value).apply()

    /** The general workout reminder's recurrence: 1 daily, 2 every other day, 3 weekly, 4 off (the default). */
    var recurrenceOption: Int
        get() = preferences.getInt("WORKOUT_REMINDER_FREQUENCY_PREF", 4)
        set(value) = preferences.edit().putInt("WORKOUT_REMINDER_FREQUENCY_PREF", value).apply()

    fun reminderFrequency() = recurrenceOption
}
