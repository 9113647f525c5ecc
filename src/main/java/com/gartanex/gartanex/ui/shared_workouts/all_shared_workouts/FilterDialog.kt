/*
 * Receives the current WorkoutFilter as JSON in its arguments and sets the radio group, checkboxes
 * and day spinners from it. On Apply it reads the controls back into a new WorkoutFilter and
 * passes it to filterListener. Cancel discards the edits.
 */
package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.Firebase.WorkoutFilter
import com.google.gson.Gson

/** Chooses the order of the shared workouts and which ones show: genders, difficulties and days a week. */
class FilterDialog : DialogFragment() {
    /**
     * Not kept across recreation. onCreateDialog falls back to the parent fragment or activity
     * when it is null.
     */
    var filterListener: FilterListener? = null

    interface FilterListener {
        fun applyFilter(filter: WorkoutFilter)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val filter = Gson().fromJson(requireArguments().getString(filterKey), WorkoutFilter::class.java)
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_filter, null)
        // A list index here equals WorkoutFilter.sortBy, so sortBy must be 0 to 2 or the lookup at
        // the next line throws.
        val sortIds = listOf(R.id.filterSortUploadDate, R.id.filterSortUsage, R.id.filterSortRating)
        val sortGroup = view.findViewById<RadioGroup>(R.id.filterSort)
        sortGroup.check(sortIds[filter.sortBy])
        val genders = mapOf(WorkoutFilter.MALE to R.id.filterMale, WorkoutFilter.FEMALE to R.id.filterFemale)
        val difficulties = mapOf(WorkoutFilter.BEGINNER to R.id.filterBeginner,
            WorkoutFilter.INTERMEDIATE to R.id.filterIntermediate, WorkoutFilter.ADVANCED to R.id.filterAdvanced)
        // A box is checked when its value is in the filter's gender or difficulty collection.
        genders.forEach { (value, id) -> view.findViewById<CheckBox>(id).isChecked = value in filter.gender }
        difficulties.forEach { (value, id) -> view.findViewById<CheckBox>(id).isChecked = value in filter.difficulty }
        // Spinner position is days minus one; a minWorkoutDays of 3 selects position 2.
        val days = (1..7).toList()
        val minDays = view.findViewById<Spinner>(R.id.filterMinDays)
        val maxDays = view.findViewById<Spinner>(R.id.filterMaxDays)
        listOf(minDays, maxDays).forEach {
            it.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, days)
        }
        minDays.setSelection(days.indexOf(filter.minWorkoutDays))
        maxDays.setSelection(days.indexOf(filter.maxWorkoutDays))
        if (filterListener == null) filterListener = (parentFragment ?: activity) as? FilterListener

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.filter_title)
            .setView(view)
            .setPositiveButton(R.string.filter_apply) { _, _ ->
                val checked = { ids: Map<Int, Int> -> ids.filterValues { view.findViewById<CheckBox>(it).isChecked }.keys }
                val min = days[minDays.selectedItemPosition]
                val max = days[maxDays.selectedItemPosition]
                // An unchecked sort group gives indexOf -1. Min and max are ordered here, so
                // choosing 5 and 2 yields a range of 2 to 5.
                filterListener?.applyFilter(WorkoutFilter(sortIds.indexOf(sortGroup.checkedRadioButtonId),
                    checked(genders), checked(difficulties), minOf(min, max), maxOf(min, max)))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        const val filterTag = "FILTER_DIALOG"
        private const val filterKey = "FILTER"

        fun newInstance(filter: WorkoutFilter) = FilterDialog().apply {
            arguments = Bundle().apply { putString(filterKey, Gson().toJson(filter)) }
        }
    }
}
