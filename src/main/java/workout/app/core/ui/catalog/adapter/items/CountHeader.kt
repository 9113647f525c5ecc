package workout.app.core.ui.catalog.adapter.items

/** The header over the user's own exercises: how many match, and whether they are listed. */
data class CountHeader(val hasExtraCarousel: Boolean, val count: Int)
