package permissions

/** Whether Google Fit may write workouts, as the fitness channel answers the Dart side. */
enum class PermissionStatus {
    PERMISSION_GRANTED,
    PERMISSION_NOT_GRANTED;

    /** The value sent to Dart: the status's name. */
    fun toResult() = name
}
