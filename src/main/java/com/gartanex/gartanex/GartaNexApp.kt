package com.gartanex.gartanex

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.gartanex.gartanex.data.WorkoutRepository
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.db.AppDatabase

class GartaNexApp : Application() {
    lateinit var database: AppDatabase
        private set

    lateinit var repository: WorkoutRepository2
        private set

    /** Set when the main screen must restart, e.g. after a settings change. */
    var reloadPending = false

    /** Set when the plan on the home screen must be read again. */
    var refreshRequired = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        database = Room.databaseBuilder(this, AppDatabase::class.java, AppDatabase.NAME).build()
        repository = WorkoutRepository2(database)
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
}
