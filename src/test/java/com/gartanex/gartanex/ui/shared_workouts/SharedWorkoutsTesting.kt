package com.gartanex.gartanex.ui.shared_workouts

import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.ShareWorkoutOnSubscribe
import com.gartanex.gartanex.data.model.Firebase.FirebaseExercise
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.SharedWorkoutData
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Single
import org.robolectric.util.ReflectionHelpers
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the shared-workout tests share: a signed-in Google user, published workouts, waiting and reading the screen. */
object SharedWorkoutsTesting {

    /**
     * Each test runs a new Application; lifecycle's AndroidViewModelFactory keeps the first one it was given, and with
     * it the first test's repositories: let it take the current one.
     */
    fun newViewModelFactory() =
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)

    fun signIn(googleId: String = "ann") {
        val claims = """{"sub":"$googleId","name":"User $googleId","email":"$googleId@mail.example"}"""
        val token = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".sig"
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null))
    }

    /** Publishes a workout of one routine ("Day 1": a squat of 3 sets) as the signed-in user. */
    fun publish(name: String, difficulty: Int = 0, days: Int = 3): SharedWorkout {
        val squat = FirebaseExercise(name = "Squat", muscle = "Legs", position = 0,
            sets = MutableList(3) { com.gartanex.gartanex.data.model.Firebase.FirebaseSet(position = it.toLong(), reps = 8) })
        return Single.create(ShareWorkoutOnSubscribe(GartaNexApp.instance.firebaseRepository,
            SharedWorkoutData(routines = mutableListOf(FirebaseRoutine(name = "Day 1", exercises = mutableListOf(squat)))),
            SharedWorkout(workoutName = name, workoutDifficulty = difficulty, workoutDays = days))).blockingGet().workout!!
    }

    /** Runs the main looper (and its clock) until [done], while the io threads work. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** The texts shown under [view]. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The plan's routine names, read off the main thread. */
    fun planRoutines(): List<String> {
        var names = emptyList<String>()
        Thread { names = GartaNexApp.instance.database.routineDao.getAll().map { it.name } }.apply { start(); join() }
        return names
    }
}
