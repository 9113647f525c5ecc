/*
 * Shows and edits a general reminder (date, time and recurrence option) kept in AppPreferences,
 * along with a list of per-routine reminders stored through the ViewModel's repository. onCreate
 * copies the three preference values into this activity's fields and builds the chip and routine
 * adapters. Only when the ViewModel holds no list yet does it load reminders on the io scheduler
 * and post them to the LiveData that feeds the routine adapter. Each general-reminder edit (chip,
 * switch, date or time picker) updates the field, writes it to AppPreferences and then calls
 * ReminderAlarmScheduler.schedule(), in that order. Routine reminder edits go to the repository
 * instead.
 */
package com.gartanex.gartanex.ui.workout_reminders

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ResourceIds.ViewIds
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.alarm.ReminderAlarmScheduler
import com.gartanex.gartanex.data.db.entities.reminder.WorkoutReminder
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.SchedulerProvider
import com.gartanex.gartanex.util.TimeFormatter
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Calendar

class WorkoutRemindersActivity: AppCompatActivity(), ChipsSelectionAdapter.ChipsSelectionListener,
        RoutinesReminderAdapter.RoutinesReminderListener {
    companion object {
        /**
         * True only with a positive interval and at least one day id; for example, interval 2 with
         * an empty dayIds list counts as not scheduled.
         */
        private fun isScheduled(reminder: WorkoutReminder): Boolean {
            return reminder.interval > 0 && reminder.dayIds.isNotEmpty()
        }
    }
    private lateinit var viewModel: WorkoutRemindersViewModel
    private lateinit var chipsSelectionAdapter: ChipsSelectionAdapter
    lateinit var routinesReminderAdapter: RoutinesReminderAdapter
    /**
     * Stored as a "dd/MM/yyyy" string; DateFieldClickListener parses it back with the same
     * pattern.
     */
    var reminderDate = ""
    /**
     * Time of day in minutes since midnight, for example 7:30 is 450.
     */
    var reminderMinutes = 0
    /**
     * One more than the selected chip position, so chip index p is option p+1; the value 4 marks
     * the general reminder as off.
     */
    var recurrenceOption = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_reminders)
        setSupportActionBar(findViewById(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(R.string.workout_reminders_title)
        // These are read before the adapters are built because the branch below depends on
        // recurrenceOption.
        reminderDate = AppPreferences.reminderDate
        reminderMinutes = AppPreferences.reminderMinutes
        recurrenceOption = AppPreferences.recurrenceOption

        findViewById<TextView>(ViewIds.generalReminderDate).text = reminderDate
        findViewById<TextView>(ViewIds.generalReminderTime).text = TimeFormatter.format(reminderMinutes)

        // Initialize general reminder switch and chips adapter; option 4 means the general reminder is off
        if (recurrenceOption == 4) {
            findViewById<Switch>(ViewIds.generalReminderSwitch).isChecked = false
            // No chip is preselected while the reminder is off.
            this.chipsSelectionAdapter = ChipsSelectionAdapter(resources.getStringArray(R.array.workout_reminder_options).asList())
            findViewById<LinearLayout>(ViewIds.generalReminderContainer).visibility = View.GONE
        } else {
            findViewById<Switch>(ViewIds.generalReminderSwitch).isChecked = true
            // The chip at recurrenceOption-1 starts selected; for example, option 2 selects chip
            // index 1.
            this.chipsSelectionAdapter = ChipsSelectionAdapter(
                    false,
                    resources.getStringArray(R.array.workout_reminder_options).asList(),
                    mutableListOf(recurrenceOption-1)
            )
            findViewById<LinearLayout>(ViewIds.generalReminderContainer).visibility = View.VISIBLE
        }

        this.chipsSelectionAdapter.setChipsSelectionListener(this)
        findViewById<RecyclerView>(ViewIds.reminderRecurrenceRecycler).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.reminderRecurrenceRecycler).adapter = this.chipsSelectionAdapter
        findViewById<RecyclerView>(ViewIds.reminderRecurrenceRecycler).isNestedScrollingEnabled = false

        findViewById<Switch>(ViewIds.generalReminderSwitch).setOnCheckedChangeListener(ReminderSwitchListener(this))
        findViewById<TextView>(ViewIds.generalReminderDate).setOnClickListener(DateFieldClickListener(this))
        findViewById<TextView>(ViewIds.generalReminderTime).setOnClickListener(TimeFieldClickListener(this))

        // Initialize routinesReminderAdapter
        routinesReminderAdapter = RoutinesReminderAdapter()
        this.routinesReminderAdapter.setRoutinesReminderListener(this)
        findViewById<RecyclerView>(ViewIds.routinesReminderRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.routinesReminderRecycler).adapter = this.routinesReminderAdapter

        viewModel = ViewModelProviders.of(this).get(WorkoutRemindersViewModel::class.java)

        // The ViewModel outlives configuration changes, so a non-null value means the list is
        // already loaded and the query is skipped. The result reaches the UI only through the
        // LiveData observer below, and errors go to EmptyConsumer.
        if (viewModel.reminders.value == null) {
            Single.create(
                    WorkoutRepository2.LoadRemindersSource(
                            viewModel.repository
                    )
            )
                    .subscribeOn(SchedulerProvider.ioScheduler())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(WorkoutRemindersViewModel.ReminderListConsumer(viewModel), WorkoutRemindersViewModel.EmptyConsumer)
        }

        viewModel.reminders.observe(this, object : Observer<List<WorkoutReminder>> {
            override fun onChanged(reminders: List<WorkoutReminder>?) {
                // Each new list replaces the adapter's rows and redraws all of them; a null value
                // keeps the current rows.
                if (reminders != null) {
                    routinesReminderAdapter.reminders = reminders
                    routinesReminderAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onRecurrenceSelected(selectedPositions: MutableList<Int>) {
        // Only the first selected position is used; chip index 0 becomes option 1.
        recurrenceOption = selectedPositions[0] + 1
        AppPreferences.recurrenceOption = recurrenceOption
        // The preference is written first so that scheduling sees the new option.
        ReminderAlarmScheduler.schedule()
    }

    /**
     * If the enabled flag and the schedule disagree, the reminder is deleted. If both are true, it
     * is stored. If both are false, nothing is written.
     */
    override fun onReminderChanged(reminder: WorkoutReminder) {
        // For example, an enabled reminder with interval 3 and day ids [1] is updated, an enabled
        // one with no day ids is deleted, and a disabled one with interval 0 writes nothing. Both
        // writes run on the io scheduler with no result or error handler.
        if ((!reminder.isEnabled && (isScheduled(
                        reminder
                )))
                || (reminder.isEnabled && !(isScheduled(
                        reminder
                )))) { // enabled flag and schedule disagree
            Single.create(
                    WorkoutRepository2.DeleteReminderSource(viewModel.repository, reminder)
            )
                    .subscribeOn(SchedulerProvider.ioScheduler())
                    .subscribe()
        } else if (reminder.isEnabled && (isScheduled(reminder))) {
            Single.create(
                    WorkoutRepository2.UpdateReminderSource(viewModel.repository, reminder)
            )
                    .subscribeOn(SchedulerProvider.ioScheduler())
                    .subscribe()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up acts like Back, and every item returns true, so this method consumes all menu
        // selections.
        when (item!!.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    val timeSetListener = object : TimePickerDialog.OnTimeSetListener {
        override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
            // For example, 14:05 gives 845.
            val minutes = (hourOfDay * 60) + minute

            // An unchanged time is neither saved nor rescheduled.
            if (minutes != reminderMinutes) {
                reminderMinutes = minutes
                AppPreferences.reminderMinutes = reminderMinutes
                findViewById<TextView>(ViewIds.generalReminderTime).text = TimeFormatter.format(minutes)
                ReminderAlarmScheduler.schedule()
            }
        }
    }

    val dateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            // The calendar starts at the current moment and only year, month and day are replaced;
            // the format keeps just those fields. The picker's month is 0-based, as Calendar.MONTH
            // expects.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val date = sdf.format(calendar.time)
            // Re-picking the stored date writes nothing and does not reschedule.
            if (date != reminderDate) {
                reminderDate = date
                AppPreferences.reminderDate = reminderDate
                findViewById<TextView>(ViewIds.generalReminderDate).text = reminderDate
                ReminderAlarmScheduler.schedule()
            }
        }
    }

    class ReminderSwitchListener(private val activity: WorkoutRemindersActivity): CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                // Turning on from the off value 4 picks option 3; any other stored option is kept.
                // The chip selection is then reset to that option's single index.
                activity.recurrenceOption =
                        if (activity.recurrenceOption == 4) 3
                        else activity.recurrenceOption
                AppPreferences.recurrenceOption = activity.recurrenceOption
                activity.chipsSelectionAdapter.selectedPositions.clear()
                activity.chipsSelectionAdapter.selectedPositions.add(activity.recurrenceOption-1)
                activity.chipsSelectionAdapter.notifyDataSetChanged()
                activity.findViewById<LinearLayout>(ViewIds.generalReminderContainer).visibility = View.VISIBLE
            } else {
                // Turning off stores 4 and hides the controls, leaving the chip selection as it
                // was.
                activity.recurrenceOption = 4
                AppPreferences.recurrenceOption = activity.recurrenceOption
                activity.findViewById<LinearLayout>(ViewIds.generalReminderContainer).visibility = View.GONE
            }

            // Scheduling runs whether the switch was turned on or off.
            ReminderAlarmScheduler.schedule()
        }

    }

    class DateFieldClickListener(private val activity: WorkoutRemindersActivity): View.OnClickListener {

        override fun onClick(v: View?) {
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val date = Calendar.getInstance()
            // The picker opens on the stored date, read with the same pattern dateSetListener
            // writes.
            date.time = sdf.parse(activity.reminderDate)

            val datePickerDialog = DatePickerDialog(activity, activity.dateSetListener, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            // Days before today cannot be picked, because minDate is the start of the current day
            // in milliseconds.
            datePickerDialog.datePicker.minDate = TimeFormatter.startOfDay(Calendar.getInstance().time).time
            datePickerDialog.show()
        }

    }

    class TimeFieldClickListener(private val activity: WorkoutRemindersActivity): View.OnClickListener {

        override fun onClick(v: View?) {
            // Splits the stored minutes back into hour and minute; for example, 845 gives 14 and
            // 5.
            val hours = activity.reminderMinutes/60
            val minutes = activity.reminderMinutes % 60

            val timePickerDialog = TimePickerDialog(activity, activity.timeSetListener,
                    hours,
                    minutes,
                    android.text.format.DateFormat.is24HourFormat(activity)
            )
            timePickerDialog.show()
        }

    }
}
