/*
 * Turns the nested maps sent from Dart into player model objects. parsePlayerMessage is the entry
 * point. It takes the playedExercise, playedSet and timerState sub-maps and hands each one to its
 * own parser, then copies three optional fields. Required fields are read with direct casts, so a
 * missing key or a wrong type throws. An unknown runtimeType throws NoSuchFieldException, and
 * nothing here catches these exceptions.
 */
package app.workout

import player.CountDownTimer
import player.CountUpTimer
import player.NonWeightSetPlayedSet
import player.PlayedExercise
import player.PlayedSet
import player.PlayerMessage
import player.SetStatus
import player.TimerState
import player.WeightSetPlayedSet

class PlayerMessageJsonDeserializer {

    fun parseExercise(playedExercise: HashMap<String, Any>): PlayedExercise {
        // Of the photos only the first url is kept, and of the sets only their count.
        val photos = playedExercise["photos"] as List<HashMap<String, Any>>
        val sets = playedExercise["sets"] as List<HashMap<String, Any>>

        // An empty photos list gives a null url. Otherwise the first entry's photoUrl must be a
        // String.
        val photoUrl = if (photos.isEmpty()) null else photos.first()["photoUrl"] as String

        val name = playedExercise["name"] as String

        return PlayedExercise(
            name = name,
            photoUrl = photoUrl,
            setsAmount = sets.size
        )
    }

    /**
     * Reads the status and position shared by both set kinds, then branches on runtimeType. For
     * example, {runtimeType: "nonWeightSetPlayer", distance: 1.5, duration: null} gives distance
     * 1.5f and duration null.
     */
    fun parseSet(playedSet: HashMap<String, Any>): PlayedSet {
        val runtimeType = playedSet["runtimeType"] as String
        val position = playedSet["position"] as Int
        // The status string must equal the key of some SetStatus value. If none matches, first
        // throws NoSuchElementException.
        val status = SetStatus.values().first { it.key == playedSet["status"] as String }

        return when (runtimeType) {
            "weightSetPlayer" -> {
                val reps = playedSet["reps"] as Int
                // Weight arrives as a Double and is narrowed to Float. A missing or null weight
                // stays null.
                val weight = playedSet["weight"] as Double?
                WeightSetPlayedSet(
                    status = status,
                    position = position,
                    reps = reps,
                    weight = weight?.toFloat()
                )
            }
            "nonWeightSetPlayer" -> {
                // Distance and duration are both optional here, while reps is required in the
                // weight branch.
                val distance = playedSet["distance"] as Double?
                val duration = playedSet["duration"] as Int?
                NonWeightSetPlayedSet(
                    status = status,
                    position = position,
                    distance = distance?.toFloat(),
                    duration = duration
                )
            }
            else -> throw NoSuchFieldException()
        }
    }

    fun parseTimerState(timerState: HashMap<String, Any>): TimerState {
        val runtimeType = timerState["runtimeType"] as String
        // The start time is required for both timer kinds.
        val startTimeInMillis = timerState["startTimeInMillis"] as Long
        return if (runtimeType == "countUp") {
            CountUpTimer(
                startTimeInMillis = startTimeInMillis,
            )
        } else if (runtimeType == "countDown") {
            // Only countDown timers carry an end time.
            val endTimeInMillis = timerState["endTimeInMillis"] as Long
            CountDownTimer(
                startTimeInMillis = startTimeInMillis,
                endTimeInMillis = endTimeInMillis,
            )
        } else {
            throw NoSuchFieldException()
        }
    }

    fun parsePlayerMessage(playerMessageJson: HashMap<String, Any>): PlayerMessage {
        val playedExerciseJson = playerMessageJson["playedExercise"] as HashMap<String, Any>
        val playedExercise = parseExercise(playedExerciseJson)
        val playedSetJson = playerMessageJson["playedSet"] as HashMap<String, Any>
        val playedSet = parseSet(playedSetJson)
        val timerStateJson = playerMessageJson["timerState"] as HashMap<String, Any>
        val timerState = parseTimerState(timerStateJson)
        // These three are optional, so missing keys give null instead of throwing.
        val weightMetric = playerMessageJson["weightMetric"] as Int?
        val distanceMetric = playerMessageJson["distanceMetric"] as Int?
        val isPro = playerMessageJson["isPro"] as Boolean?
        return PlayerMessage(
            playedExercise = playedExercise,
            playedSet = playedSet,
            timerState = timerState,
            weightMetric = weightMetric,
            distanceMetric = distanceMetric,
            isPro = isPro,
        )
    }
}
