/*
 * Keeps the routine reminder list for WorkoutRemindersActivity across configuration changes and
 * exposes the repository that is used to load and change reminders.
 */
package com.gartanex.gartanex.ui.workout_reminders

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.db.entities.reminder.WorkoutReminder
import io.reactivex.functions.Consumer

class WorkoutRemindersViewModel(application: Application): AndroidViewModel(application) {

    /**
     * The Application must be a GartaNexApp, or this cast throws.
     */
    var repository = (application as GartaNexApp).repository
    /**
     * Stays null until ReminderListConsumer sets it; the activity treats null as "not loaded yet".
     */
    val reminders = MutableLiveData<List<WorkoutReminder>>()

    class ReminderListConsumer(private val viewModel: WorkoutRemindersViewModel): Consumer<Any> {

        override fun accept(reminders: Any?) {
            // The value is cast to a list of WorkoutReminder and set on the main thread, because
            // the activity subscribes with observeOn(mainThread).
            @Suppress("UNCHECKED_CAST")
            viewModel.reminders.value = reminders as List<WorkoutReminder>
        }

    }

    /**
     * Ignores what it receives; the activity passes it as the load error handler.
     */
    object EmptyConsumer: Consumer<Any> {

        override fun accept(t: Any?) {

        }

    }
}
