package workout.app.core.data.model

/** Where a screen's content is: still loading, shown, or failed. */
enum class LoadingState { LOADING, DONE, ERROR }
