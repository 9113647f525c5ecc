package savings

/** Writes of `exercises_photos_savings`. */
interface PhotoSavingsDao {
    fun save(workoutId: Long)

    fun restore(workoutId: Long)
}
