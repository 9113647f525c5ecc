/*
 * Receives a freshly loaded exercise history list and stores it as the view model's cache. It then
 * posts the subset dated after a cut-off chosen by the view model's current filterIndex.
 */
package com.gartanex.gartanex.ui.history.history_details_exercise

import com.gartanex.gartanex.data.db.entities.history.ExerciseHistoryItem
import com.gartanex.gartanex.util.TimeFormatter
import io.reactivex.functions.Consumer
import java.util.Date

class DateFilterConsumer(private val viewModel: HistoryExerciseDetailsViewModel) : Consumer<List<ExerciseHistoryItem>> {

    override fun accept(exerciseHistoryItems: List<ExerciseHistoryItem>) {
        // The full list is cached first, so a later DateFilterTask can re-filter it without
        // reloading.
        HistoryExerciseDetailsViewModel.setItems(viewModel, exerciseHistoryItems)
        // Indexes 1 to 4 pick a TimeFormatter start date. Any other value, including 0, gives
        // null, which keeps every item.
        val timeLimit: Date? = when (viewModel.filterIndex) {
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

        val filteredItems = HistoryExerciseDetailsViewModel.getItems(viewModel).filter {
            // The comparison is strict: with index 2, an item dated exactly at weekStart() is
            // dropped.
            timeLimit == null || it.date!!.after(timeLimit)
        }

        HistoryExerciseDetailsViewModel.getHistoryLiveData(viewModel).postValue(filteredItems)
    }
}
