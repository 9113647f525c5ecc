package com.gartanex.gartanex

import android.app.Application
import android.content.Context
import androidx.room.Room
import app.countdown.CountdownController
import com.gartanex.gartanex.data.FirebaseRepository
import com.gartanex.gartanex.data.WorkoutRepository
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.billing.BillingManager
import com.gartanex.gartanex.data.db.AppDatabase

class GartaNexApp : Application() {
    lateinit var database: AppDatabase
        private set

    lateinit var repository: WorkoutRepository2
        private set

    /** The online data: shared workouts, the user's account and synced data. */
    lateinit var firebaseRepository: FirebaseRepository
        private set

    /** Set when the main screen must restart, e.g. after a settings change. */
    var reloadPending = false

    /** Set when the plan on the home screen must be read again. */
    var refreshRequired = false

    /** The player notification's controller while the Flutter player's event stream is listened to. */
    var component: CountdownController? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        database = Room.databaseBuilder(this, AppDatabase::class.java, AppDatabase.NAME).build()
        repository = WorkoutRepository2(database)
        firebaseRepository = FirebaseRepository()
    }

    companion object {
        @JvmStatic
        lateinit var instance: GartaNexApp
            private set

        @JvmStatic
        fun appContext(): Context = instance.applicationContext
    }

    /** The live workout player, one for the process. */
    val playerRepository: WorkoutRepository by lazy { WorkoutRepository(this, repository) }

    /** The Play billing client, connected on first use (the upgrade dialog). */
    val billingManager by lazy { BillingManager(this) }
}
