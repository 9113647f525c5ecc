package com.gartanex.gartanex.data

import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.data.db.AppDatabase
import com.gartanex.gartanex.util.AppPreferences

/** The app's local data: the database and the state the screens share. */
class WorkoutRepository2(val database: AppDatabase) {
    /** Whether the user bought pro; seeded from the saved flag. */
    val proUser = MutableLiveData<Boolean>(AppPreferences.isProUser())

    /** Whether a non-anonymous account is signed in. */
    val signedIn = MutableLiveData<Boolean>(false)

    val backPressCount = MutableLiveData<Int>(0)

    /** Set when a purchase failed away from the main screen, shown there once. */
    var purchaseError = false

    /** Bumped by the settings screen when a setting changes. */
    val version = MutableLiveData<Int>(0)
}
