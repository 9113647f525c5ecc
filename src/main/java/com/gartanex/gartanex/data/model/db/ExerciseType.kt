/*
 * Defines two constants; @Keep stops code shrinking from removing or renaming them.
 */
package com.gartanex.gartanex.data.model.db

import androidx.annotation.Keep

@Keep
enum class ExerciseType {
    WEIGHTS, NONWEIGHTS
}
