/*
 * Exercises the Firebase repository held by the application: each test signs a Google account in,
 * writes through the repository or straight into its database, then reads back through the
 * repository's Rx calls with blocking gets. The signed-in account decides which uid owns each
 * write and which user node is read. Shared workouts are made through ShareWorkoutOnSubscribe
 * wrapped in a Single. The tests check search, filters, rating sort and paging, the per-account
 * pro flag, typed download of synced sections, and deletion that only the owner may do.
 */
package com.gartanex.gartanex.data

import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.model.Firebase.FirebaseExercise
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.gartanex.gartanex.data.model.Firebase.FirebaseSet
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.SharedWorkoutData
import com.gartanex.gartanex.data.model.Firebase.WorkoutFilter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseRepositoryTest {

    /**
     * Read once per instance of this class, and JUnit makes a new instance for each test method.
     */
    private val repository = ApplicationProvider.getApplicationContext<GartaNexApp>().firebaseRepository

    /** Signs in a Google account through the Auth stand-in, with an ID token naming it. */
    private fun signIn(googleId: String) {
        // The claims JSON names the account by googleId, so each distinct id signs in a distinct
        // user with its own uid.
        val claims = """{"sub":"$googleId","name":"User $googleId","email":"$googleId@mail.example"}"""
        // The payload is URL-safe Base64 with no line breaks, placed between a fixed header
        // segment and a signature segment.
        val token = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".sig"
        // The returned task is not awaited, and callers read currentUser straight after this
        // returns.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null))
    }

    /**
     * Shares a workout with one routine holding a single Squat and blocks until the subscriber
     * emits. The emitted workout is force-unwrapped, so a null there fails the calling test.
     */
    private fun share(name: String, difficulty: Int, days: Int): SharedWorkout {
        val routines = mutableListOf(FirebaseRoutine(1, "Day 1", 0, mutableListOf(FirebaseExercise(name = "Squat"))))
        return Single.create(ShareWorkoutOnSubscribe(repository, SharedWorkoutData(routines = routines),
            SharedWorkout(workoutName = name, workoutDifficulty = difficulty, workoutDays = days)))
            .blockingGet().workout!!
    }

    private fun names(workouts: List<SharedWorkout>) = workouts.map { it.workoutName }

    @Test
    fun sharedWorkoutsAreFilteredSortedAndPaged() {
        // Ann owns all three workouts, and only Push B is rated, so it leads any rating sort.
        signIn("ann")
        share("Push A", WorkoutFilter.BEGINNER, 3)
        val pushB = share("Push B", WorkoutFilter.ADVANCED, 5)
        share("Legs", WorkoutFilter.BEGINNER, 4)
        // The rating is awaited so it is stored before the queries below run.
        repository.rateWorkout(true, null, pushB.id).blockingGet()

        val byRating = WorkoutFilter(sortBy = WorkoutFilter.RATING)
        // "push" matches Push A and Push B but not Legs. With a page size of 1, page 0 holds the
        // rated Push B and page 1 holds Push A.
        assertEquals(listOf("Push B"), names(repository.queryWorkouts("push", 0, 1, byRating).blockingGet()))
        assertEquals(listOf("Push A"), names(repository.queryWorkouts("push", 1, 1, byRating).blockingGet()))
        // An empty search with only BEGINNER allowed keeps Legs and Push A. Without a rating sort,
        // both expected lists come out in name order.
        assertEquals(listOf("Legs", "Push A"), names(repository.queryWorkouts("", 0, 20,
            WorkoutFilter(difficulty = setOf(WorkoutFilter.BEGINNER))).blockingGet()))
        // The day range includes both ends: Legs (4) and Push B (5) pass, and Push A (3) is left
        // out.
        assertEquals(listOf("Legs", "Push B"), names(repository.queryWorkouts("", 0, 20,
            WorkoutFilter(minWorkoutDays = 4, maxWorkoutDays = 5)).blockingGet()))
        // The stream's first emission under rating sort, limited to 2, is Push B and then Legs.
        assertEquals(listOf("Push B", "Legs"), names(repository.observeWorkouts(byRating, 2).blockingFirst()))
    }

    @Test
    fun proStatusIsTheSignedInAccountsOnlineFlag() {
        signIn("ann")
        // A newly signed-in account with no pro node reads as not pro.
        assertFalse(repository.fetchProStatus().blockingGet())

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Writes pro=true directly under this uid's user node, where fetchProStatus must find it.
        repository.database.child("v1/users/$uid").updateChildren(mapOf("pro" to true))
        assertTrue(repository.fetchProStatus().blockingGet())

        signIn("bob")
        // Ann's flag must not carry over to bob, so the status is looked up for the current uid.
        assertFalse(repository.fetchProStatus().blockingGet())
    }

    @Test
    fun syncedDataIsReadAsTypedSections() {
        signIn("ann")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val set = FirebaseSet(id = 3, exerciseId = 2, weight = 42.5f, reps = 8)
        val plan = listOf(FirebaseRoutine(1, "Day 1", 0, mutableListOf(FirebaseExercise(id = 2, sets = mutableListOf(set)))))
        // Writes two sections under the user's data node: a routine list and a Long timestamp.
        repository.database.child("v1/users/$uid/data").updateChildren(mapOf("currentWorkout" to plan, "lastSyncDate" to 5L))

        val data = repository.downloadData().blockingGet()
        // downloadData returns a map keyed by section name. The routine list must compare equal to
        // the written FirebaseRoutine objects, so each section comes back as its own type.
        assertEquals(setOf("currentWorkout", "lastSyncDate"), data.keys)
        assertEquals(plan, data["currentWorkout"])
        assertEquals(5L, data["lastSyncDate"])
    }

    @Test
    fun onlyTheOwnerDeletesASharedWorkout() {
        signIn("ann")
        val workout = share("Push A", WorkoutFilter.BEGINNER, 3)

        signIn("bob")
        // A delete by someone who is not the owner answers false rather than failing.
        assertFalse(repository.deleteSharedWorkout(workout.id).blockingGet())

        signIn("ann")
        assertTrue(repository.deleteSharedWorkout(workout.id).blockingGet())
        // Once ann's only shared workout is gone, the listing answers null rather than an empty
        // list.
        assertNull(repository.fetchSharedWorkouts().blockingGet())
        // test() subscribes a TestObserver, so the download's error is checked without throwing.
        repository.downloadWorkout(workout.id).test().assertError(NoSuchElementException::class.java)
    }
}
