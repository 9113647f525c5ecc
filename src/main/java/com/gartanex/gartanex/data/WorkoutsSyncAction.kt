package com.gartanex.gartanex.data

import app.saving.ExercisePhotoSaving
import app.saving.ExerciseSaving
import app.saving.RoutineReminderSaving
import app.saving.RoutineSaving
import app.saving.SetSaving
import workout.model.Workout

/** The saved plans an online sync brings, as the rows of `workouts` and the `*_savings` tables. */
data class WorkoutsSyncAction(
    val workouts: List<Workout>,
    val routines: List<RoutineSaving>,
    val reminders: List<RoutineReminderSaving>,
    val exercises: List<ExerciseSaving>,
    val photos: List<ExercisePhotoSaving>,
    val sets: List<SetSaving>
)
