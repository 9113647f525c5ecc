/*
 * Runs when deletion is confirmed: it wraps the repository delete for the current exercise, given
 * by routine id, exercise id and position, in a Single, applies the shared schedulers and
 * subscribes. Success finishes the activity and errors are dropped.
 */
package com.gartanex.gartanex.ui.exercise

import android.content.DialogInterface
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.util.SchedulerProvider
import io.reactivex.Single

class DeleteConfirmListener(val clickListener: DeleteExerciseClickListener) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val vm = clickListener.activity.viewModel
        // Throws if no exercise is loaded.
        val single = Single.create(WorkoutRepository2.DeleteExerciseOnSubscribe(
                vm.repository, vm.currentExercise.value!!.routineId,
                vm.currentExercise.value!!.id, vm.currentExercise.value!!.position))
        single.compose(SchedulerProvider.applySingleSchedulers()).subscribe(
                DeleteSuccessSubscriber<Any>(this), ErrorIgnoringSubscriber.NO_OP)
    }
}
