/*
 * Lists the two exercise kinds; @Keep keeps the constant names from being shrunk away.
 */
package com.gartanex.gartanex.data.db.entities

import androidx.annotation.Keep

@Keep
enum class ExerciseType {
    WEIGHTS,
    NONWEIGHTS
}
