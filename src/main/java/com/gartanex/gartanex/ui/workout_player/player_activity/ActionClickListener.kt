package com.gartanex.gartanex.ui.workout_player.player_activity

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.WorkoutRepository.SaveWorkoutTask
import com.gartanex.gartanex.util.SchedulerProvider
import io.reactivex.Single
import java.util.Date

class ActionClickListener(val activity: WorkoutPlayerActivity) : View.OnClickListener {

    override fun onClick(v: View) {

        // The map is indexed by the mode's ordinal: FINISH gives 1 and PLAY gives 2.
        when (ExerciseTypeMap.controlModeMap[activity.controlMode.ordinal]) {
            // Saves the workout and then opens the summary dialog through SavedDateConsumer.
            1 -> {

                activity.viewModel.run {

                    //Calculate workout duration

                    val endTime = System.currentTimeMillis()
                    val startTime = repository.startTime
                    // Integer division drops the remainder, so 95,400 ms elapsed gives 95 seconds.
                    val durationInSeconds = (endTime - startTime) / 1000

                    //Get the workout player

                    val workoutPlayer = repository.playerData.value!!

                    //Current date

                    val date = Date(System.currentTimeMillis())

                    //Save the workout and return the date
                    //Show the summary dialog box on success

                    Single
                            .create(SaveWorkoutTask(repository, workoutPlayer, date, durationInSeconds))
                            .compose(SchedulerProvider.applySingleSchedulers())
                            .subscribe(SavedDateConsumer(this@ActionClickListener), NoOpConsumer)
                }
            }
            // Stores the page the pager currently shows as the repository's current position.
            2 -> {

                val position = activity.findViewById<ViewPager>(R.id.playerPager).currentItem

                activity.viewModel.repository.setCurrentPosition(position)
            }
        }
    }
}
