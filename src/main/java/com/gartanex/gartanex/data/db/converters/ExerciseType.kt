/*
 * Lists the two exercise categories; @Keep keeps these names from being stripped by code
 * shrinking.
 */
package com.gartanex.gartanex.data.db.converters

import androidx.annotation.Keep

@Keep
enum class ExerciseType {
    WEIGHTS, NONWEIGHTS
}
