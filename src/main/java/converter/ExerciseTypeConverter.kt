/*
 * Room converters that store exercise types as integers.
 */
package converter

import androidx.room.TypeConverter
import com.gartanex.gartanex.data.db.entities.ExerciseType

/** Stores an [ExerciseType] as its ordinal. */
class ExerciseTypeConverter {
    /**
     * An integer below 0 or past the last constant throws ArrayIndexOutOfBoundsException, and
     * reordering the enum changes what stored numbers mean.
     */
    @TypeConverter
    fun toExerciseType(value: Int): ExerciseType = ExerciseType.values()[value]

    @TypeConverter
    fun fromExerciseType(type: ExerciseType): Int = type.ordinal
}
