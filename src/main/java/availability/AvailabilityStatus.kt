package availability

/** Health Connect's state for writing workouts, as the fitness channel answers the Dart side. */
enum class AvailabilityStatus {
    NOT_SUPPORTED,
    NOT_INSTALLED,
    AUTHORIZED,
    MISSING_PERMISSIONS,
    DENIED;

    /** The value sent to Dart: the status's name. */
    val sdkStatus get() = name
}
