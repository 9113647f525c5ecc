/*
 * Folds four CountdownController streams into one BehaviorSubject of
 * WorkoutPlayerNotificationState, and sends user actions back as PlayerEventType events. The
 * subject is seeded before init subscribes, so each handler can copy the current value. Every
 * subscription sits in one CompositeDisposable that dispose() clears. Stream errors are swallowed,
 * which ends that stream's updates. Each action sends the collapsed or expanded variant of its
 * event, and the increment and decrement actions also branch on the kind of played set.
 */
package workout

import app.countdown.CountdownController
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import player.NonWeightSetPlayedSet
import player.PlayedExercise
import player.PlayedSet
import player.PlayerEventType
import player.TimerDisplay
import player.WeightSetPlayedSet

class WorkoutPlayerNotifier(private val playerManager : CountdownController) {
    /**
     * Owns every subscription made here and any passed to addDisposable; once dispose() has run,
     * RxJava disposes a newly added subscription at once.
     */
    private val eventTracker : CompositeDisposable = CompositeDisposable()
    /**
     * Declared before the init block, so it is already seeded when the subscriptions start. It is
     * never emptied, so state.value stays non-null for the handlers' !!. New subscribers get the
     * latest snapshot at once.
     */
    val state : BehaviorSubject<WorkoutPlayerNotificationState> = BehaviorSubject.create<WorkoutPlayerNotificationState>()
        .also {
            // Seeded with the pro flag and the units of the player's first message.
            it.onNext(WorkoutPlayerNotificationState(
                playerManager.isPro,
                playerManager.weightMetric,
                playerManager.distanceMetric
            ))
        }


    /**
     * Subscribes during construction; a flowable that emits synchronously calls the handlers
     * before the constructor returns.
     */
    init {
        bindExercise()
        bindSet()
        bindTimer()
        bindDone()
    }

    /**
     * Each call adds one more subscription, so calling any bind method again applies every value
     * twice.
     */
    fun bindDone() {
        addDisposable(playerManager.doneFlowable().subscribe(this::acceptDone, this::acceptDoneError))
    }


    /**
     * Errors are dropped; the done stream ends there, so finished keeps the value it last had.
     */
    private fun acceptDoneError(throwable: Throwable) {

    }

    /**
     * copy changes only finished; the set, exercise and timer come from the latest snapshot.
     */
    private fun acceptDone(done: Boolean) {
        state.onNext(state.value!!.copy(finished = done))
    }



    fun bindTimer() {
        addDisposable(playerManager.timerStateFlowable().subscribe(this::acceptTimerItem,this::acceptTimerItemError))
    }
    private fun acceptTimerItemError(throwable: Throwable) {
        //do nothing
    }

    /**
     * Like the other accept handlers, replaces one field and emits the new snapshot to every
     * subscriber of state.
     */
    private fun acceptTimerItem(item: TimerDisplay) {
        state.onNext(state.value!!.copy(timerItem = item))
    }

    fun bindExercise() {
        addDisposable(playerManager.playerStateFlowable().subscribe(this::acceptExercise,this::acceptExerciseError))
    }

    private fun acceptExerciseError(throwable: Throwable) {
        //do nothing
    }

    private fun acceptExercise(item: PlayedExercise) {
        state.onNext(state.value!!.copy(playedExercise = item))
    }

    fun bindSet() {
        addDisposable(playerManager.taskStateFlowable().subscribe(this::acceptSet,this::acceptSetError))
    }


    private fun acceptSetError(throwable: Throwable) {
        //do nothing
    }

    private fun acceptSet(item: PlayedSet) {
        state.onNext(state.value!!.copy(playedSet = item))
    }

    /**
     * Stops all four streams; state is not completed, so its subscribers keep the last snapshot
     * and receive nothing more.
     */
    fun dispose() {
        eventTracker.dispose()
    }

    fun addDisposable(subscription: Disposable) {
        eventTracker.add(subscription)
    }

    /**
     * For example, startSet(true) emits START_SET_COLLAPSED; done, skipSet and skipRest follow the
     * same pattern.
     */
    fun startSet(collapsed : Boolean) {
        val eventType = if (collapsed){
            PlayerEventType.START_SET_COLLAPSED
        } else {
            PlayerEventType.START_SET_EXPANDED
        }
        playerManager.emitNotification(eventType)
    }

    fun done(collapsed : Boolean) {
        val eventType = if (collapsed){
            PlayerEventType.DONE_SET_COLLAPSED
        } else {
            PlayerEventType.DONE_SET_EXPANDED
        }
        playerManager.emitNotification(eventType)
    }

    fun skipSet(collapsed : Boolean) {
        val eventType = if (collapsed){
            PlayerEventType.SKIP_SET_COLLAPSED
        } else {
            PlayerEventType.SKIP_SET_EXPANDED
        }
        playerManager.emitNotification(eventType)
    }

    fun skipRest(collapsed : Boolean) {
        val eventType = if (collapsed){
            PlayerEventType.SKIP_REST_COLLAPSED
        } else {
            PlayerEventType.SKIP_REST_EXPANDED
        }
        playerManager.emitNotification(eventType)
    }


    /**
     * Needs a played set, or !! throws. A WeightSetPlayedSet gets the reps event and a
     * NonWeightSetPlayedSet gets the duration event; any other PlayedSet type emits nothing, since
     * the when has no else.
     */
    fun incrementReps(collapsed: Boolean) {
        val taskState = state.value!!.playedSet!!
        val eventType = if (collapsed) PlayerEventType.INC_REPS_COLLAPSED else PlayerEventType.INC_REPS_EXPANDED
        val eventTypeDuration = if (collapsed) PlayerEventType.INC_DURATION_COLLAPSED else PlayerEventType.INC_DURATION_EXPANDED
        when (taskState) {
            is WeightSetPlayedSet    -> playerManager.emitNotification(eventType)
            is NonWeightSetPlayedSet -> playerManager.emitNotification(eventTypeDuration)
        }
    }

    /**
     * Weight sets get the weight event and non-weight sets the distance event; for example,
     * incrementWeight(false) on a NonWeightSetPlayedSet emits INC_DISTANCE_EXPANDED.
     */
    fun incrementWeight(collapsed: Boolean) {
        val taskState = state.value!!.playedSet!!
        val eventType = if (collapsed) PlayerEventType.INC_WEIGHT_COLLAPSED else PlayerEventType.INC_WEIGHT_EXPANDED
        val eventTypeDistance = if (collapsed) PlayerEventType.INC_DISTANCE_COLLAPSED else PlayerEventType.INC_DISTANCE_EXPANDED
        when (taskState) {
            is WeightSetPlayedSet    -> playerManager.emitNotification(eventType)
            is NonWeightSetPlayedSet -> playerManager.emitNotification(eventTypeDistance)
        }
    }


    /**
     * Mirrors incrementReps with the DEC_ events and needs a non-null set in the same way.
     */
    fun decrementReps(collapsed: Boolean) {
        val taskState = state.value!!.playedSet!!
        val eventType = if (collapsed) PlayerEventType.DEC_REPS_COLLAPSED else PlayerEventType.DEC_REPS_EXPANDED
        val eventTypeDuration = if (collapsed) PlayerEventType.DEC_DURATION_COLLAPSED else PlayerEventType.DEC_DURATION_EXPANDED
        when (taskState) {
            is WeightSetPlayedSet    -> playerManager.emitNotification(eventType)
            is NonWeightSetPlayedSet -> playerManager.emitNotification(eventTypeDuration)
        }
    }

    /**
     * Mirrors incrementWeight with the DEC_WEIGHT and DEC_DISTANCE events.
     */
    fun decrementWeight(collapsed: Boolean) {
        val taskState = state.value!!.playedSet!!
        val eventType = if (collapsed) PlayerEventType.DEC_WEIGHT_COLLAPSED else PlayerEventType.DEC_WEIGHT_EXPANDED
        val eventTypeDistance = if (collapsed) PlayerEventType.DEC_DISTANCE_COLLAPSED else PlayerEventType.DEC_DISTANCE_EXPANDED
        when (taskState) {
            is WeightSetPlayedSet    -> playerManager.emitNotification(eventType)
            is NonWeightSetPlayedSet -> playerManager.emitNotification(eventTypeDistance)
        }
    }

}
