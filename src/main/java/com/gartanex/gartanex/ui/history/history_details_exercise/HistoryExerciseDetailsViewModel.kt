/*
 * Holds one exercise's history state across activity recreation: the repository taken from the
 * application object, the full loaded list in a private cache, the filtered list as LiveData, the
 * selected filter index and the exercise name. Companion helpers let DateFilterConsumer and
 * DateFilterTask read and replace the private cache.
 */
package com.gartanex.gartanex.ui.history.history_details_exercise

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.db.entities.history.ExerciseHistoryItem

class HistoryExerciseDetailsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The application must be a GartaNexApp, otherwise this cast throws when the view model is
     * created.
     */
    var repository: WorkoutRepository2 = (application as GartaNexApp).repository
    var historyLiveData: MutableLiveData<List<ExerciseHistoryItem>> = MutableLiveData()
    /**
     * Starts empty, so filtering before the first load yields an empty list.
     */
    private var cachedItems: List<ExerciseHistoryItem> = listOf()
    /**
     * 0 means no date limit, as the filters treat any index outside 1 to 4.
     */
    var filterIndex: Int = 0
    var exerciseName = ""

    companion object {
        fun getItems(viewModel: HistoryExerciseDetailsViewModel): List<ExerciseHistoryItem> {
            return viewModel.cachedItems
        }

        fun setItems(viewModel: HistoryExerciseDetailsViewModel, items: List<ExerciseHistoryItem>) {
            viewModel.cachedItems = items
        }

        fun getHistoryLiveData(viewModel: HistoryExerciseDetailsViewModel): MutableLiveData<List<ExerciseHistoryItem>> {
            return viewModel.historyLiveData
        }
    }
}
