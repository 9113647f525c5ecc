/*
 * Builds the state for a workout-sharing sheet. The constructor passes a new ShareWorkoutState to
 * state, starts an Rx load of the current routines, and lists the activities that accept shared
 * plain text. Results and errors of the routine load go to OnRoutinesLoaded and OnRoutinesError,
 * each given this view model. The app list is written into the state during construction with
 * loadingState DONE, whether or not the routine load has finished.
 */
package com.gartanex.gartanex.ui.share_workout_bottomsheet

import android.app.Application
import android.content.Intent
import app.shared.core.ui.share.LoadRoutinesMapper
import app.shared.core.ui.share.OnRoutinesError
import app.shared.core.ui.share.OnRoutinesLoaded
import app.shared.core.ui.share.RoutineMapper
import app.shared.core.ui.share.ShareHelper
import app.shared.core.ui.share.ShareWorkoutState
import app.shared.core.data.CurrentRoutinesSource
import app.shared.core.data.model.LoadingState
import app.shared.core.rx.RxSchedulers
import b.g.b.b.g.a.r21
import com.gartanex.gartanex.ui.common.BaseViewModel
import j1.a.Single

class ShareWorkoutViewModel(application: Application) : BaseViewModel<ShareWorkoutState>(application) {

    /**
     * Its context supplies the PackageManager for the query below, and its appComparator is
     * handed, together with the app list, to the sort step.
     */
    val shareHelper = ShareHelper(application)

    init {
        state.b(ShareWorkoutState())

        // Routines start from CurrentRoutinesSource over the repository and pass through
        // RoutineMapper and LoadRoutinesMapper before reaching the handlers.
        val routines = Single.create(CurrentRoutinesSource(repository)).c(RoutineMapper)
        addDisposable(
            routines.a(LoadRoutinesMapper(this))
                .a(RxSchedulers)
                .a(
                    OnRoutinesLoaded(this),
                    OnRoutinesError(this)
                )
        )

        // Every activity that can receive shared plain text
        val intent = Intent(Intent.ACTION_SEND, null)
        // The query matches on action and MIME type, since the intent carries no data URI.
        intent.type = "text/plain"
        val apps = shareHelper.context.packageManager.queryIntentActivities(intent, 1024)
        r21.a(apps, shareHelper.appComparator)
        // The !! throws a NullPointerException if state.a() returns null here; copy keeps every
        // other field of the current state.
        updateState(
            state.a()!!.copy(
                shareApps = apps,
                loadingState = LoadingState.DONE
            )
        )
    }

}
