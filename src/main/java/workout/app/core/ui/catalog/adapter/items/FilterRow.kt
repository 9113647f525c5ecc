package workout.app.core.ui.catalog.adapter.items

/** The catalog's filters: the chosen positions in the muscle, equipment and category lists (0 = all). */
data class FilterRow(val muscle: Int, val equipment: Int, val catalogType: Int)
