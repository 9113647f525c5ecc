/*
 * Builds the exercise catalog's single RecyclerView list from mixed row objects, pairing each row
 * class with its holder, layout and binder, and sends every tap or filter choice to the listener
 * that the screen sets. It knows the add row, the count header, the user's own exercises, the
 * filter row, the loading and empty rows and catalog entries; which of them appear, and in what
 * order, depends on the list the screen submits. The three option lists passed in back the filter
 * spinners, whose positions come from each FilterRow.
 */
package workout.app.core.ui.catalog.adapter

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.Shimmer
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.model.CatalogExercise
import com.gartanex.gartanex.ui.common.adapter.BaseAdapterItem
import com.gartanex.gartanex.ui.common.adapter.BaseAdapterWrapper
import com.gartanex.gartanex.ui.common.adapter.StaticAdapterItem
import com.gartanex.gartanex.ui.common.adapter.holders.ShimmerHolder
import workout.app.core.ui.catalog.adapter.items.CountHeader
import workout.app.core.ui.catalog.adapter.items.FilterRow

/**
 * The catalog's one list: the add row, the count of the user's own exercises (and the exercises when
 * listed), the filter row, then the catalog entries, or a loading or an empty row.
 */
class ExerciseCatalogAdapter(
    private val muscles: List<CharSequence>,
    private val equipment: List<CharSequence>,
    private val categories: List<CharSequence>
) : BaseAdapterWrapper() {
    /**
     * Null until the screen assigns it; every click handler reads it through ?. at click time, so
     * it can be set or replaced after holders are bound, and taps made while it is null are
     * dropped.
     */
    var listener: Listener? = null

    init {
        // The one-of-a-kind rows get the fixed keys 0 to 4, while own exercises use their id and
        // catalog entries their catalogId. The add row's click is wired once, when its holder is
        // created, because that row carries no data.
        initAdapter(listOf(
            StaticAdapterItem(AddItem::class.java, AddHolder::class.java, R.layout.item_catalog_add,
                { AddHolder(it).apply { itemView.setOnClickListener { listener?.onAddExerciseClicked() } } }, { 0L }),
            BaseAdapterItem(CountHeader::class.java, CountHolder::class.java, R.layout.item_catalog_count,
                { CountHolder(it) }, { 1L }, { holder, item -> bindCount(holder, item) }, { _, _ -> true }),
            BaseAdapterItem(Exercise::class.java, ExerciseHolder::class.java, R.layout.item_catalog_own,
                { ExerciseHolder(it) }, { it.id }, { holder, item -> bindExercise(holder, item) }, { a, b -> a.id == b.id }),
            BaseAdapterItem(FilterRow::class.java, FilterHolder::class.java, R.layout.item_catalog_filters,
                { FilterHolder(it) }, { 2L }, { holder, item -> bindFilters(holder, item) }, { _, _ -> true }),
            StaticAdapterItem(LoadingItem::class.java, ShimmerHolder::class.java, R.layout.item_catalog_loading,
                { ShimmerHolder(it, Shimmer.AlphaHighlightBuilder().build()) }, { 3L }),
            StaticAdapterItem(EmptyItem::class.java, EmptyHolder::class.java, R.layout.item_catalog_empty,
                { EmptyHolder(it) }, { 4L }),
            BaseAdapterItem(CatalogExercise::class.java, CatalogHolder::class.java, R.layout.item_catalog_entry,
                { CatalogHolder(it) }, { it.catalogId.toLong() }, { holder, item -> bindCatalog(holder, item) },
                { a, b -> a.catalogId == b.catalogId })
        ))
    }

    private fun bindCount(holder: CountHolder, item: CountHeader) {
        // Fills the resource string with the count, then prefixes ▾ when the own exercises are
        // listed and ▸ when they are not; for example, count 3 with hasExtraCarousel false shows ▸
        // before the formatted text.
        val text = holder.itemView.context.getString(R.string.catalog_my_exercises, item.count)
        (holder.itemView as TextView).text = if (item.hasExtraCarousel) "▾ $text" else "▸ $text"
        // A tap only reports onCountHeaderClicked; the adapter keeps no expanded flag of its own,
        // so the arrow changes only when a new CountHeader is bound.
        holder.itemView.setOnClickListener { listener?.onCountHeaderClicked() }
    }

    private fun bindExercise(holder: ExerciseHolder, item: Exercise) {
        holder.name.text = item.name
        holder.detail.text = item.muscle
        // The click listener captures this item and is set again on every bind, so a recycled
        // holder never reports an earlier exercise.
        holder.itemView.setOnClickListener { listener?.onExerciseSelected(item) }
    }

    private fun bindCatalog(holder: CatalogHolder, item: CatalogExercise) {
        holder.name.text = item.name
        // Joins muscle and equipment with a middle dot and drops blank parts: muscle Chest with
        // blank equipment gives just Chest, and two blanks give an empty line.
        holder.detail.text = listOf(item.muscle, item.equipment).filter { it.isNotBlank() }.joinToString(" · ")
        // A tap opens the entry's dialog through the listener rather than choosing the entry
        // directly.
        holder.itemView.setOnClickListener { listener?.showCatalogExerciseDialog(item) }
    }

    private fun bindFilters(holder: FilterHolder, item: FilterRow) {
        // Each spinner is rebound with its own option list and the position from the FilterRow.
        bindSpinner(holder.muscle, muscles, item.muscle) { listener?.onMuscleFilterChanged(it) }
        bindSpinner(holder.equipment, equipment, item.equipment) { listener?.onEquipmentFilterChanged(it) }
        bindSpinner(holder.category, categories, item.catalogType) { listener?.onCategoryFilterChanged(it) }
        // The favorites box only reports the click; its checked state is not set here.
        holder.favorites.setOnClickListener { listener?.onFavoritesToggled() }
    }

    /** Shows [selected]; a choice of another position goes to [changed]. */
    private fun bindSpinner(spinner: Spinner, options: List<CharSequence>, selected: Int, changed: (Int) -> Unit) {
        // The old listener is removed first, so moving the selection below cannot reach a callback
        // that captured an earlier bind's position.
        spinner.onItemSelectedListener = null
        // The options never change for one adapter, so a spinner's ArrayAdapter is created on its
        // first bind only and kept when the holder is recycled.
        if (spinner.adapter == null) {
            spinner.adapter = ArrayAdapter(spinner.context, android.R.layout.simple_spinner_dropdown_item, options)
        }
        spinner.setSelection(selected, false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A callback for the position already shown reports nothing, so a rebind, or the
                // spinner reporting its current selection, does not reapply the filter.
                if (position != selected) changed(position)
            }

            // A cleared selection has no filter meaning, so it is ignored.
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /** The row that opens the editor for a new exercise. */
    object AddItem

    /**
     * The placeholder row shown while content loads; its holder shimmers with an alpha highlight.
     */
    object LoadingItem

    /** Shown when no catalog entry matches. */
    object EmptyItem

    /**
     * These holders need no view lookups; the count row's root view is itself the TextView that
     * bindCount casts to.
     */
    class AddHolder(view: View) : RecyclerView.ViewHolder(view)

    class CountHolder(view: View) : RecyclerView.ViewHolder(view)

    class EmptyHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Own exercises and catalog entries use different layouts that must share these two view ids,
     * since both holders look up the same ones.
     */
    class ExerciseHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.catalogEntryName)
        val detail: TextView = view.findViewById(R.id.catalogEntryDetail)
    }

    class CatalogHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.catalogEntryName)
        val detail: TextView = view.findViewById(R.id.catalogEntryDetail)
    }

    /**
     * Looks up the three spinners and the favorites box once per holder; bindFilters rewires them
     * on every bind.
     */
    class FilterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val muscle: Spinner = view.findViewById(R.id.catalogMuscleFilter)
        val equipment: Spinner = view.findViewById(R.id.catalogEquipmentFilter)
        val category: Spinner = view.findViewById(R.id.catalogCategoryFilter)
        val favorites: CheckBox = view.findViewById(R.id.catalogFavorites)
    }

    /**
     * Implemented by the screen; each call reports a user action, and the adapter never changes
     * its own rows in response.
     */
    interface Listener {
        fun onAddExerciseClicked()

        fun onCountHeaderClicked()

        fun onExerciseSelected(exercise: Exercise)

        fun onExerciseItemSelected(exerciseItem: Exercise)

        /**
         * Called for a tap on a catalog entry; choosing the entry happens later, from the dialog.
         */
        fun showCatalogExerciseDialog(exercisesCatalog: CatalogExercise)

        /**
         * The three filter callbacks receive the newly picked position in the matching options
         * list, never the position already shown.
         */
        fun onMuscleFilterChanged(muscleFilter: Int)

        fun onEquipmentFilterChanged(equipmentFilter: Int)

        fun onCategoryFilterChanged(categoryFilter: Int)

        /**
         * Called on each click of the favorites box and carries no value.
         */
        fun onFavoritesToggled()
    }
}
