/*
 * Mutable record of a named workout; createDate defaults to the moment of construction.
 */
package workout.model

import java.util.Date

data class Workout (
    var id: Long = 0,
    var createDate: Date = Date(),
    var name: String = ""
)
