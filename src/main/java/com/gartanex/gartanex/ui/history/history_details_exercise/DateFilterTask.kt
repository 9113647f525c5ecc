/*
 * Re-filters the already cached history for a given filter index without reloading and posts the
 * result. Being a function object, it can be passed straight to AppExecutors.execute.
 */
package com.gartanex.gartanex.ui.history.history_details_exercise

import com.gartanex.gartanex.util.TimeFormatter
import java.util.Date

/**
 * The index is captured when the task is built, not read from the view model, so each task uses
 * the choice current at its creation.
 */
class DateFilterTask(private val viewModel: HistoryExerciseDetailsViewModel, private val filterIndex: Int) : () -> Unit {
    override fun invoke() {
        val timeLimit: Date? = when (filterIndex) {
            1 -> {// Day
                TimeFormatter.dayStart()
            }
            2 -> {// Week
                TimeFormatter.weekStart()
            }
            3 -> {// Month
                TimeFormatter.monthStart()
            }
            4 -> {// Year
                TimeFormatter.yearStart()
            }
            else -> null
        }

        // Reads whatever DateFilterConsumer last cached. Before the first load this is the empty
        // list, so an empty list is posted.
        val filteredItems = HistoryExerciseDetailsViewModel.getItems(viewModel).filter {
            timeLimit == null || it.date!!.after(timeLimit)
        }

        HistoryExerciseDetailsViewModel.getHistoryLiveData(viewModel).postValue(filteredItems)
    }
}
