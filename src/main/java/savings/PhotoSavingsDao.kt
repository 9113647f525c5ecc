package savings

/** Writes of `exercises_photos_savings`. */
interface PhotoSavingsDao
