package com.gartanex.gartanex

/** The view ids (R.id) that screens look up by these names. */
object ResourceIds {
    object ViewIds {
        val toolbar = R.id.toolbar
        val exercisesHistory = R.id.exercisesHistory
        val workoutTime = R.id.workoutTime
        val routineName = R.id.routineName
        val exerciseCount = R.id.exerciseCount
        val workoutDate = R.id.workoutDate
        val musclesChart = R.id.musclesChart
        val exerciseName = R.id.exerciseName
        val chartSpinner = R.id.chartSpinner
        val lineChart = R.id.lineChart
        val totalDataFirst = R.id.totalDataFirst
        val totalDataSecond = R.id.totalDataSecond
        val totalDataThird = R.id.totalDataThird
        val totalMetricsThird = R.id.totalMetricsThird
        val totalTextFirst = R.id.totalTextFirst
        val totalTextSecond = R.id.totalTextSecond
        val totalTextThird = R.id.totalTextThird
        val minutes = R.id.minutes
        val seconds = R.id.seconds
        val seekArc = R.id.seekArc
        val photo = R.id.photo
        val restCheckbox = R.id.restCheckbox
        val fullscreen_screenshot = R.id.fullscreen_screenshot
        val highlight_routines = R.id.highlight_routines
        val menu_options = R.id.menu_options
        val workout_player = R.id.workout_player
        val workout_history = R.id.workout_history
        val shared_workouts = R.id.shared_workouts
    }
}
