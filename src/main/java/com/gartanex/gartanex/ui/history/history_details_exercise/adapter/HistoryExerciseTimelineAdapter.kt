package com.gartanex.gartanex.ui.history.history_details_exercise.adapter

import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.data.db.entities.history.ExerciseHistoryItem
import com.gartanex.gartanex.ui.history.TwoLineAdapter
import com.gartanex.gartanex.util.TimeFormatter
import java.text.SimpleDateFormat
import java.util.Locale

/** One exercise's past workouts, newest first: the date, then the sets done that day. */
class HistoryExerciseTimelineAdapter : TwoLineAdapter<ExerciseHistoryItem>({ item ->
    SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault()).format(item.date!!) to item.sets.joinToString("\n") { set ->
        if (item.type == ExerciseType.WEIGHTS) "${set.count} × ${set.reps} × ${set.weight}"
        else "${set.reps} × ${TimeFormatter.formatTotalDuration(set.duration.coerceAtLeast(0))} ${set.distance.coerceAtLeast(0f)}"
    }
})
