/*
 * Lets the user create or edit one exercise in a routine: its name, muscle, color, notes, sets,
 * rest time and photos. Every edit goes into the Exercise held in
 * ExerciseViewModel.currentExercise, and the one observer set up in onCreate redraws the whole
 * form from that object. Because most handlers change the Exercise in place, they then assign the
 * value back to itself so that the observer runs. The catalog screen and the photo picker return
 * through onActivityResult, which fills the same Exercise. Save validates the form and then either
 * writes the exercise through the repository or, when opened from the player, hands it back as
 * JSON.
 */
package com.gartanex.gartanex.ui.exercise

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.ExerciseByIdSource
import com.gartanex.gartanex.data.MusclesSource
import com.gartanex.gartanex.data.SaveExerciseSource
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExercisePhoto
import com.gartanex.gartanex.data.db.entities.ExerciseSet
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.data.model.CatalogExercise
import com.gartanex.gartanex.ui.custom.GridSpacingDecoration
import com.gartanex.gartanex.ui.dialog.ProDialog
import com.gartanex.gartanex.ui.exercise.adapters.ColorPickerAdapter
import com.gartanex.gartanex.ui.exercise.adapters.PhotosAdapter
import com.gartanex.gartanex.ui.exercise.adapters.SetsAdapter
import com.gartanex.gartanex.ui.exercise.exercise_catalog.ExercisesCatalogActivity
import com.gartanex.gartanex.util.Analytics
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.SchedulerProvider
import com.gartanex.gartanex.util.TimeFormatter
import com.gartanex.gartanex.util.allChilds
import com.gartanex.gartanex.util.showError
import com.gartanex.gartanex.util.validate
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.gartanex.gartanex.ui.exercise.ExerciseViewModel.ExerciseConsumer
import com.gartanex.gartanex.ui.exercise.ExerciseViewModel.MuscleListFunction
import io.reactivex.Single
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_add_edit_exercise.*
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.triggertrap.seekarc.SeekArc
import kotlin.jvm.internal.Ref

/**
 * Acts as the listener for all three adapters, so the color, set and photo callbacks below all
 * edit the shared currentExercise.
 */
class AddEditExerciseActivity : AppCompatActivity(), ColorPickerAdapter.OnColorPickedListener,
    PhotosAdapter.PhotoListener, SetsAdapter.SetListener {
    /**
     * Holds currentExercise, so the exercise being edited outlives a recreation of this activity.
     */
    lateinit var viewModel: ExerciseViewModel
    lateinit var colorPickerAdapter: ColorPickerAdapter
    lateinit var setsAdapter: SetsAdapter
    lateinit var photosAdapter: PhotosAdapter

    private var routineName: String? = null
    private var exerciseRoutineName: String? = null
    /**
     * -1 means the intent carried no id; for exerciseId it also marks a new exercise.
     */
    private var routineId: Long = -1
    private var exerciseId: Long = -1
    /**
     * Cached copy of repository.proUser, compared with the live value in the observer and in
     * onResume so the ads and the upgrade row change only when the status actually flips.
     */
    private var isProUser: Boolean = false
    /**
     * True when the caller wants the edited exercise returned as a result instead of saved.
     */
    private var fromPlayer: Boolean = false
    /**
     * Reads the intent, wires the adapters and listeners, loads or creates the exercise, then
     * subscribes to it; the form is filled only by the currentExercise observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_exercise)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        routineId = intent.getLongExtra(routineIdExtraKey, -1)
        exerciseId = intent.getLongExtra(exerciseIdExtraKey, -1)
        routineName = intent.getStringExtra(routineNameExtraKey)
        exerciseRoutineName = intent.getStringExtra(routineNameKey)
        fromPlayer = intent.getBooleanExtra(fromPlayerExtraKey, false)

        viewModel = ViewModelProviders.of(this).get(ExerciseViewModel::class.java)
        // Assumes the repository has already published a pro status before this screen opens.
        isProUser = viewModel.repository.proUser.value!!

        colorPickerAdapter = ColorPickerAdapter(
            resources.getIntArray(R.array.pickerColors).toList()
        )
        colorPickerAdapter.listener = this
        colorsRecycler.adapter = colorPickerAdapter
        colorsRecycler.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL, false
        )

        setsAdapter = SetsAdapter()
        setsAdapter.listener = this
        setsRecycler.adapter = setsAdapter
        setsRecycler.isNestedScrollingEnabled = false
        setsRecycler.layoutManager = LinearLayoutManager(this)

        photosAdapter = PhotosAdapter(true)
        photosAdapter.listener = this

        val layoutManager = GridLayoutManager(this,
            1)

        photosRecycler.adapter = photosAdapter
        // Spacing of 16 dp, turned into pixels with the system display density.
        photosRecycler.addItemDecoration(GridSpacingDecoration(Resources.getSystem().displayMetrics.density.times(16).toInt(), 3))
        photosRecycler.layoutManager = layoutManager

        addSetView.setOnClickListener(AddSetClickListener(this))


        exerciseNameText.validate { text ->
            NameChangedHandler(this)(text)
        }
        muscleText.validate { text ->
            MuscleChangedHandler(this)(text)
        }
        notesText.validate { text ->
            NotesChangedHandler(this)(text)
        }
        restContainer.setOnClickListener(RestCheckboxToggleListener(this))
        restTimerContainer.setOnClickListener(RestTimerDialogListener(this))
        deleteExerciseButton.setOnClickListener(DeleteExerciseClickListener(this))
        findViewById<LinearLayout>(R.id.proUpgrade).setOnClickListener(PhotoClickListener(this))

        updateProUpgradeVisibility()

        supportActionBar?.title = ""

        // Deleting is offered only for a saved exercise that was not opened from the player.
        deleteExerciseButton.visibility = when {
            fromPlayer -> View.GONE
            exerciseId == -1L -> View.GONE
            else -> View.VISIBLE
        }

        updateAds()

        viewModel.repository.proUser.observe(this, Observer {
            if (isProUser != it) {
                isProUser = it!!
                updateAds()
            }
        })

        // Runs only when the view model holds nothing yet, so after a configuration change the
        // exercise being edited is kept and is not reloaded. A new exercise starts as an empty
        // Exercise tied to routineId; an existing one is loaded by id off the main thread and
        // published through ExerciseConsumer.
        when {
            exerciseId == -1L && viewModel.currentExercise.value == null -> viewModel.currentExercise.value =
                    Exercise(routineId = routineId)
            viewModel.currentExercise.value == null -> Single.create(ExerciseByIdSource(viewModel.repository, exerciseId))
                    .compose(SchedulerProvider.applySingleSchedulers())
                    .subscribe(ExerciseConsumer(viewModel))
        }

        viewModel.currentExercise.observe(this, Observer { exercise ->
            if (exercise != null) {
                // A fresh adapter is used when the exercise type changes, so no rows or view types
                // from the old type are reused.
                if (setsAdapter.exerciseType != null && setsAdapter.exerciseType != exercise.exerciseType) {
                    setsAdapter = SetsAdapter()
                    setsAdapter.listener = this
                    setsRecycler.adapter = setsAdapter
                }
                setsAdapter.sets = exercise.sets
                setsAdapter.exerciseType = exercise.exerciseType
                setsAdapter.notifyDataSetChanged()

                // Cleared while the radio is set from code, so that this programmatic check is not
                // reported to RadioTypeChangeListener as a user choice; the listener is put back
                // after setExerciseSettings.
                exerciseTypeGroup.setOnCheckedChangeListener(null)
                when (exercise.exerciseType) {
                    ExerciseType.WEIGHTS -> {
                        weightTypeRadio.isChecked = true
                        setsHints.text = "(" + getString(R.string.add_edit_exercise_weight_fields_options) + ")"
                        restHint.text = "(" + getString(R.string.add_edit_exercise_rest_between_sets) + ")"
                    }
                    ExerciseType.NONWEIGHTS -> {
                        nonWeightTypeRadio.isChecked = true
                        setsHints.text = "(" + getString(R.string.add_edit_exercise_non_weight_fields_options) + ")"
                        restHint.text = "(" + getString(R.string.add_edit_exercise_rest_between_reps) + ")"
                    }
                }
                setExerciseSettings(exercise)
                exerciseTypeGroup.setOnCheckedChangeListener(RadioTypeChangeListener(this))
                // Blank values are not written back, so the fields keep whatever the user is
                // typing until the exercise holds a real value.
                if (exercise.name.isNotBlank()) exerciseNameText.setText(exercise.name)
                colorPickerAdapter.setSelectedColor(exercise.color)
                if (exercise.notes.isNotBlank()) notesText.setText(exercise.notes)
                // The comparison avoids rewriting the muscle field when it already holds the same
                // text.
                if (exercise.muscle.isNotBlank() && muscleText.text.toString() != exercise.muscle) {
                    muscleText.setText(exercise.muscle)
                }
                photosAdapter.setPhotos(exercise.photos)
            }
        })

        // Reads the saved muscles on a background scheduler, merges them with the built-in list
        // through MuscleListFunction, and hands the merged list to the autocomplete field on the
        // main thread; errors go to the no-op consumer.
        Single.create(MusclesSource(viewModel.repository))
            .compose(SchedulerProvider.applyBackgroundSchedulers())
            .flatMap(MuscleListFunction(viewModel))
            .compose(SchedulerProvider.applySingleSchedulers())
            .subscribe(Consumer { muscles ->
                muscleText.setAdapter(ArrayAdapter(
                    this,
                    android.R.layout.simple_dropdown_item_1line, muscles
                ))
            }, NoOpConsumer.NO_OP)

        // Posted so that it runs after the toolbar has been laid out and its menu inflated; only
        // then can the catalog item view be found. If showing the hint throws, it is skipped.
        toolbar.post {
            if (AppPreferences.shouldShowCatalogHint()) {
                try {
                    TapTargetView.showFor(
                        this,
                        TapTarget.forView(
                            toolbar.findViewById(R.id.exercisesCatalog),
                            getString(R.string.add_edit_exercise_exercise_catalog),
                            getString(R.string.add_edit_exercise_exercise_catalog_description)
                        )
                            .transparentTarget(true),
                        DialogStateCallback()
                    )
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Rest between sets is enabled only when there is more than one set or the single set repeats.
     * For example, one weights set with count 1 leaves the rest controls disabled, while count 3
     * enables them. A negative restTime means rest is off.
     */
    fun setExerciseSettings(exercise: Exercise) {
        val enabled = when (exercise.exerciseType) {
            ExerciseType.WEIGHTS -> {
                if (exercise.sets.size <= 1 && exercise.sets[0].count <= 1) {
                    false
                } else {
                    true
                }
            }
            ExerciseType.NONWEIGHTS -> {
                if (exercise.sets.size <= 1 && exercise.sets[0].reps <= 1) {
                    false
                } else {
                    true
                }
            }
        }


        restContainer.allChilds.iterator().forEach { child ->
            child.isEnabled = enabled
        }
        restContainer.isEnabled = enabled

        // Detached first so that setting the checkbox from the exercise does not call setRestTime.
        restCheckbox.setOnCheckedChangeListener(null)
        if (exercise.restTime < 0) {
            restCheckbox.isChecked = false
            restTimerContainer.visibility = View.GONE
        } else {
            restCheckbox.isChecked = true
            restTimerContainer.visibility = View.VISIBLE
            restTime.text = TimeFormatter.formatTime(exercise.restTime)
        }

        // Turning rest back on reads the time still shown in restTime, so the last value comes
        // back; turning it off stores -1.
        restCheckbox.setOnCheckedChangeListener { _, _ ->
            if (restCheckbox.isChecked) {
                val restTimeInSeconds = TimeFormatter.parseTime(restTime.text.toString())
                viewModel.setRestTime(restTimeInSeconds)
                restTimerContainer.visibility = View.VISIBLE
            } else {
                viewModel.setRestTime(-1)
                restTimerContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Picks up a pro status that changed while this screen was in the background, then shows a
     * pending purchase error once by clearing the flag after the snackbar.
     */
    override fun onResume() {
        super.onResume()
        val isProUserData = viewModel.repository.proUser.value!!

        if (isProUserData != isProUser) {
            isProUser = isProUserData

            updateAds()
            updateProUpgradeVisibility()
        }

        if (viewModel.repository.purchaseError) {
            Snackbar.make(
                coordinator,
                getString(R.string.main_activity_purchase_error),
                Snackbar.LENGTH_LONG
            ).show()
            viewModel.repository.purchaseError = false
        }
    }

    /**
     * Ads are shown and loaded only for users who are not pro; for pro users the view is hidden.
     */
    fun updateAds() {
        if (!isProUser) {
            MobileAds.initialize(applicationContext, "ca-app-pub-0000000000000000~0000000000")
            val adRequestBuilder = AdRequest.Builder()
            adRequestBuilder.addKeyword("fitness")
            adView.visibility = View.VISIBLE
            adView.loadAd(adRequestBuilder.build())
        } else {
            adView.visibility = View.GONE
        }
    }

    private fun updateProUpgradeVisibility() {
        if (isProUser) {
            findViewById<LinearLayout>(R.id.proUpgrade).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.proUpgrade).visibility = View.VISIBLE
        }
    }
    /**
     * Removing an item from the list in place does not notify LiveData, so the value is reassigned
     * to redraw the sets.
     */
    override fun onSetRemoved(position: Int) {
        viewModel.currentExercise.value?.sets?.removeAt(position)
        viewModel.currentExercise.value = viewModel.currentExercise.value
    }

    /**
     * Stores the edited set without republishing, so the row being typed into is not rebuilt; only
     * the rest controls are refreshed, because their enabled state depends on the set counts.
     */
    override fun updateSet(set: ExerciseSet,
                           position: Int) {
        viewModel.currentExercise.value?.sets?.set(position, set)
        setExerciseSettings(viewModel.currentExercise.value!!)
    }

    /**
     * Marks the color as chosen by the user, so a catalog pick later does not overwrite it.
     */
    override fun onColorPicked(color: Int) {
        viewModel.colorPicked = true
        viewModel.currentExercise.value?.color = color
    }

    override fun onAddPhotoClicked() {
        // Pro users go straight to the gallery picker, and others get ProDialog.
        if (isProUser) {
            startActivityForResult(
                Intent.createChooser(
                    Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    ), getString(R.string.add_edit_exercise_select_photo)
                ),
                PICK_PHOTO_REQUEST
            )
        } else {
            openProDialog()
        }
    }

    /**
     * Opens the upgrade dialog and records an analytics event named by the add-photo string.
     */
    fun openProDialog() {
        val dialog = ProDialog()

        dialog.show(
            supportFragmentManager,
            ProDialog.TAG
        )

        Analytics.trackEvent(getString(R.string.add_edit_exercise_add_photo))
    }

    /**
     * Shows the photo full size in a dialog; its delete button removes the photo at this adapter
     * position and republishes the exercise.
     */
    override fun showPhotoDialog(photoUrl: String,
                                 position: Int) {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_photo_view, null)
        builder.setView(view)
        val dialog = builder.create()

        dialog.show()

        // Posted so that the image loads after the dialog view has been attached.
        view.post(PhotoLoadTask(photoUrl, view))

        view.findViewById<AppCompatImageButton>(R.id.deletePhoto).setOnClickListener {
            viewModel.currentExercise.value?.photos?.removeAt(position)
            viewModel.currentExercise.value = viewModel.currentExercise.value
            dialog.dismiss()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        toolbar.inflateMenu(R.menu.menu_exercise)
        return true
    }

    /**
     * The catalog action is hidden when editing an existing exercise, so a catalog pick can only
     * fill a new one.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (exerciseId != -1L) {
            menu!!.findItem(R.id.exercisesCatalog).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> onBackPressed()

            R.id.exercisesCatalog -> {
                val intent = Intent(this, ExercisesCatalogActivity::class.java)
                startActivityForResult(intent, CATALOG_REQUEST)
            }

            // The when stops at the first failing branch: a blank name is reported before a blank
            // muscle, and the sets are checked only when both are filled.
            R.id.save -> {
                var valid = true
                when {
                    exerciseNameText.text!!.isBlank() -> {
                        exerciseNameText.showError()
                        valid = false
                    }
                    muscleText.text.isBlank() -> {
                        muscleText.showError()
                        valid = false
                    }
                    weightTypeRadio.isChecked -> {
                        // Stops at the first weights set whose count or reps is still -1 and marks
                        // that field; rows that are off screen have no view, so nothing is marked
                        // for them.
                        for ((index, set) in setsAdapter.sets.withIndex()) {
                            if (set.count == -1) {
                                setsRecycler.layoutManager?.findViewByPosition(index)
                                    ?.findViewById<TextInputEditText>(R.id.setCount)
                                    ?.showError()
                                valid = false
                                break
                            } else if (set.reps == -1) {
                                setsRecycler.layoutManager?.findViewByPosition(index)
                                    ?.findViewById<TextInputEditText>(R.id.setReps)
                                    ?.showError()
                                valid = false
                                break
                            }
                        }
                        // When rest is on, it must parse to more than zero seconds; otherwise the
                        // timer gets a red bottom border, which RestTimeDialogListener turns back
                        // to black.
                        if (valid && restCheckbox.isChecked && TimeFormatter.parseTime(restTime.text.toString()) <= 0) {
                            restTimerContainer.background = ContextCompat.getDrawable(this,
                                R.drawable.bottom_border_red
                            )
                            valid = false
                        }
                    }
                    // Every set needs reps above 0. Once any set has a duration, every set with
                    // reps needs a duration, and the same holds for distance; a set with neither
                    // value fails. For example, sets (10 reps, 30 s) and (8 reps, 0 s) mark the
                    // second set's duration field.
                    nonWeightTypeRadio.isChecked -> {
                        val hasAnySetDuration =
                            setsAdapter.sets.any { it.duration > 0 }
                        val hasAnySetDistance =
                            setsAdapter.sets.any { it.distance > 0 }
                        for ((index, set) in setsAdapter.sets.withIndex()) {
                            // A missing distance or a set with neither value marks the field and
                            // ends the scan at that set.
                            if (set.reps > 0) {
                                // Missing duration or distance is marked on every such set; the scan goes on
                                if (hasAnySetDuration && set.duration <= 0) {
                                    setsRecycler.layoutManager?.findViewByPosition(index)
                                        ?.findViewById<TextInputEditText>(R.id.setDuration)
                                        ?.background
                                        ?.setColorFilter(
                                            ContextCompat.getColor(this, R.color.colorAccent),
                                            PorterDuff.Mode.SRC_IN
                                        )
                                    valid = false
                                    continue
                                } else if (hasAnySetDistance && set.distance <= 0) {
                                    setsRecycler.layoutManager?.findViewByPosition(index)
                                        ?.findViewById<TextInputEditText>(R.id.setDistance)
                                        ?.showError()
                                    valid = false
                                    continue
                                } else if (set.duration <= 0 && set.distance <= 0) {
                                    setsRecycler.layoutManager?.findViewByPosition(index)
                                        ?.findViewById<TextInputEditText>(R.id.setDuration)
                                        ?.background
                                        ?.setColorFilter(
                                            ContextCompat.getColor(this, R.color.colorAccent),
                                            PorterDuff.Mode.SRC_IN
                                        )
                                    valid = false
                                } else {
                                    continue
                                }
                            } else {
                                // A set without reps marks its reps field and ends the scan.
                                setsRecycler.layoutManager?.findViewByPosition(index)
                                    ?.findViewById<TextInputEditText>(R.id.nonWeightSetReps)
                                    ?.showError()
                                valid = false
                            }
                            break
                        }

                        if (valid && restCheckbox.isChecked && TimeFormatter.parseTime(restTime.text.toString()) <= 0) {
                            restTimerContainer.background = ContextCompat.getDrawable(this,
                                R.drawable.bottom_border_red
                            )
                            valid = false
                        }
                    }
                }

                if (valid) {
                    // From the player, the exercise goes back as JSON under the extra key, spelled
                    // as shown, and is not saved here; otherwise the screen closes once the save
                    // completes.
                    if (fromPlayer) {
                        val intent = Intent()
                        intent.putExtra("EXTRA_EXERICSE", Gson().toJson(viewModel.currentExercise.value!!))
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        Single.create(SaveExerciseSource(viewModel.repository,
                            viewModel.currentExercise.value!!))
                                .compose(SchedulerProvider.applySingleSchedulers())
                                .subscribe(Consumer { finish() })
                    }
                }
            }
        }
        return true
    }

    /**
     * Handles the two requests: a picked image adds a photo with the returned URI, and a catalog
     * pick fills the current exercise.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_PHOTO_REQUEST && data != null) {
            val photoUrl = data.data!!.toString()
            viewModel.currentExercise.value?.photos?.add(ExercisePhoto(url = photoUrl))
            viewModel.currentExercise.value = viewModel.currentExercise.value
        } else if (resultCode == Activity.RESULT_OK && requestCode == CATALOG_REQUEST && data != null) {
            // The catalog screen returns its choice as CatalogExercise JSON.
            val catalog = Gson().fromJson(
                data.getStringExtra(ExercisesCatalogActivity.extraKey),
                CatalogExercise::class.java
            )

            // A pick that wraps a stored exercise is copied with id 0, position -1 and the current
            // routine, and its sets and photos get zero ids too, so saving stores new rows in
            // place of the source ones.
            if (catalog.exercise != null) {
                val exercise = catalog.exercise!!.copy(
                    id = 0,
                    routineId = viewModel.currentExercise.value!!.routineId,
                    position = -1
                )

                exercise.sets.forEach {
                    it.id = 0
                    it.exerciseId = 0
                }
                exercise.photos.forEach {
                    it.id = 0
                    it.exerciseId = 0
                }

                viewModel.currentExercise.value = exercise
            } else {
                // Otherwise the catalog entry fills in the name and muscle and adds its
                // instructions as numbered lines to the notes. For example, instructions ["Stand",
                // "Lift"] add "1. Stand\n2. Lift", with no newline after the last line.
                viewModel.currentExercise.value!!.name = catalog.name
                viewModel.currentExercise.value!!.muscle = catalog.muscle

                catalog.instructions.forEachIndexed { index, instruction ->
                    viewModel.currentExercise.value!!.notes += "${index + 1}. $instruction"
                    if (index != catalog.instructions.size - 1) {
                        viewModel.currentExercise.value!!.notes += "\n"
                    }
                }

                // Only applies the suggested color if the user has not picked one
                if (!viewModel.colorPicked) {
                    // The color comes from repository.findMuscleId for this routine and muscle;
                    // when it returns null, the current color is kept.
                    val muscleId = viewModel.repository.findMuscleId(
                        viewModel.currentExercise.value!!.routineId,
                        catalog.muscle
                    )
                    if (muscleId != null) {
                        viewModel.currentExercise.value!!.color = muscleId
                    }
                }

                // Catalog photos are added only for pro users, read live from the repository.
                val isProUserData = viewModel.repository.proUser.value!!
                if (isProUserData) {
                    catalog.photoUrls.forEach {
                        viewModel.currentExercise.value!!.photos.add(ExercisePhoto(url = it))
                    }
                }

                // Republishes so that the observer redraws the form with everything filled in
                // above.
                viewModel.currentExercise.value = viewModel.currentExercise.value
            }
        }
    }

    /**
     * routineNameExtraKey and routineNameKey have the same value, so both fields read the same
     * extra.
     */
    companion object {
        val routineIdExtraKey = "EXTRA_ROUTINE_ID"
        val exerciseIdExtraKey = "EXTRA_EXERCISE_ID"
        val routineNameExtraKey = "EXTRA_ROUTINE_NAME"
        val routineNameKey = "EXTRA_ROUTINE_NAME"
        val fromPlayerExtraKey = "EXTRA_FROM_PLAYER"
        private const val PICK_PHOTO_REQUEST = 0
        private const val CATALOG_REQUEST = 1
    }

    /**
     * Handles the confirm button of the rest time dialog: total seconds are minutes * 60 +
     * seconds, so 2 and 15 give 135, which is stored and shown as text. Both fields are parsed
     * with toInt, so they must hold digits.
     */
    class RestTimeDialogListener(
            private val activity: AddEditExerciseActivity,
            private val dialogView: View
    ): DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            val minutes = dialogView.findViewById<EditText>(R.id.minutes).text.toString().toInt()
            val restTimeValue = minutes * 60 +
                    dialogView.findViewById<EditText>(R.id.seconds).text.toString().toInt()
            activity.viewModel.setRestTime(restTimeValue)
            activity.findViewById<TextView>(R.id.restTime).text =
                    TimeFormatter.formatTime(restTimeValue)
            // A positive time clears the red border that save validation sets.
            if (restTimeValue > 0) {
                activity.findViewById<LinearLayout>(R.id.restTimerContainer).background =
                        ContextCompat.getDrawable(activity, R.drawable.bottom_border_black)
            }
        }
    }

    /**
     * Keeps the seconds field two digits wide and moves the seek arc to match, one arc step per 5
     * seconds. For example, 1 minute and 30 seconds gives a progress of 90 / 5 = 18.
     */
    class DurationTextWatcher(private val dialogView :View,
                                      private val ignoreChange :Ref.BooleanRef): TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // An edit that inserts 2 characters is left as typed; any other edit is padded with
            // %02d, and an empty field becomes 00.
            if (count != 2) {
                val newValue = if (s!!.isNotBlank()) s.toString().toInt() else 0
                dialogView.findViewById<EditText>(R.id.seconds).setText(String.format("%02d", newValue))
                // Raised just before the arc's progress is set, so code sharing this Ref can tell
                // the change came from here.
                ignoreChange.element = true
                dialogView.findViewById<SeekArc>(R.id.seekArc)
                        .progress = (dialogView.findViewById<EditText>(R.id.minutes)
                        .text.toString().toInt() * 60 + newValue) / 5
            }
            // Keeps the cursor after the second digit.
            dialogView.findViewById<EditText>(R.id.seconds).setSelection(2)
        }

    }
}
