/*
 * Room calls these two converters to turn Date fields into a Long column and back.
 */
package converter

import androidx.room.TypeConverter
import java.util.Date

/** Stores dates as epoch milliseconds. */
class DateConverter {
    @TypeConverter
    fun toDate(value: Long): Date = Date(value)

    @TypeConverter
    fun fromDate(date: Date): Long = date.time
}
