/*
 * Shows a screen for creating or editing one exercise: its name, muscle, type, color, notes, rest
 * time, sets and photos. Every edit goes to AddEditExerciseViewModel, and each state the view
 * model publishes is pushed through a StateRegistry that calls one render method per changed
 * field. One-shot events (save result, validation errors, a finished exercise) travel in the same
 * state as Resource wrappers and are acted on only while not yet handled. On save, the state is
 * checked field by field. A valid exercise is either returned to the caller as JSON or stored
 * through the repository.
 */
package com.gartanex.gartanex.ui.add_edit_exercise

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.CatalogExercise
import workout.app.core.data.model.LoadingState
import com.gartanex.gartanex.data.entity.Resource
import com.gartanex.gartanex.data.entity.StatusResource
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExercisePhoto
import com.gartanex.gartanex.data.db.entities.ExerciseSet
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.ui.add_edit_exercise.adapter.colors.ColorPickerAdapter
import com.gartanex.gartanex.ui.add_edit_exercise.adapter.photos.PhotosAdapter
import com.gartanex.gartanex.ui.add_edit_exercise.adapter.sets.SetsAdapter
import com.gartanex.gartanex.ui.common.ActionAwareEditText
import com.gartanex.gartanex.ui.common.ConfirmationDialog
import com.gartanex.gartanex.ui.common.EditDurationDialog
import com.gartanex.gartanex.ui.custom.GridSpacingDecoration
import com.gartanex.gartanex.ui.common.TimeDialog
import com.gartanex.gartanex.ui.exercise_catalog.ExerciseCatalogActivity
import com.gartanex.gartanex.ui.dialog.ProDialog
import com.gartanex.gartanex.util.Analytics
import com.gartanex.gartanex.util.StateRegistry
import com.gartanex.gartanex.util.ViewModelFactory
import com.gartanex.gartanex.util.afterTextChanged
import com.gartanex.gartanex.util.SchedulerProvider.applyCompletableSchedulers
import com.gartanex.gartanex.util.file.FileUtils
import com.gartanex.gartanex.util.getJsonExtra
import com.gartanex.gartanex.util.hideKeyboardOnImeAction
import com.gartanex.gartanex.util.showKeyboard
import kotlinx.android.synthetic.main.activity_add_edit_exercise.*

class AddEditExerciseActivity : AppCompatActivity(R.layout.activity_add_edit_exercise),
  SetsAdapter.Listener,
  ColorPickerAdapter.Listener,
  PhotosAdapter.Listener,
  PhotoDisplayDialog.Listener,
  AddPhotoSourceDialog.Listener {
  // Request codes that tell onActivityResult and onRequestPermissionsResult which request a result
  // belongs to.
  companion object {
    private const val PHOTO_REQUEST_CODE = 0
    private const val EXERCISE_CATALOG_REQUEST_CODE = 1

    private const val PERMISSIONS_REQUEST = 10
  }

  private lateinit var viewModel: AddEditExerciseViewModel

  private lateinit var colorPickerAdapter: ColorPickerAdapter
  private lateinit var setsAdapter: SetsAdapter
  private lateinit var photosAdapter: PhotosAdapter

  // Maps each state property to a render callback. Its value is read elsewhere as the last state
  // it rendered.
  private val stateBinder = StateRegistry.create<AddEditExerciseState>()

  private val gson = Gson()

  // Reads the launch extras and wires the adapters and input listeners before the view model
  // exists. The registry is filled before the state is observed, so the first state that arrives
  // already has every callback in place.
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowTitleEnabled(false)

    // A missing id extra falls back to 0. A missing JSON extra is passed to the view model as is.
    val routineId = intent.getLongExtra("EXTRA_ROUTINE_ID", 0)
    val exerciseId = intent.getLongExtra("EXTRA_EDIT_EXERCISE_ID", 0)
    val isExerciseForPlayer = intent.getBooleanExtra("EXTRA_EXERCISE_FOR_PLAYER", false)
    val existingExercise = getJsonExtra(gson, "EXTRA_EXISTING_EXERCISE", Exercise::class.java)
    val catalogExercise = getJsonExtra(gson, "EXTRA_CATALOG_EXERCISE", CatalogExercise::class.java)

    // COLORS
    val colorsArray = resources.getIntArray(R.array.pickerColors)
    colorPickerAdapter = ColorPickerAdapter(colorsArray.toList()).apply {
      listener = this@AddEditExerciseActivity
    }
    // The recycler gets the inner adapter object, not the ColorPickerAdapter wrapper itself.
    colorsRecycler.adapter = colorPickerAdapter.adapter
    colorsRecycler.layoutManager =
        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

    // SETS
    setsAdapter = SetsAdapter().apply {
      listener = this@AddEditExerciseActivity
    }
    // Nested scrolling is off and the item animator is cleared, so the list scrolls with its
    // parent and rows update without animation.
    setsRecycler.run {
      isNestedScrollingEnabled = false
      layoutManager = LinearLayoutManager(this@AddEditExerciseActivity, LinearLayoutManager.VERTICAL, false)
      itemAnimator = null
      adapter = setsAdapter.adapter
    }

    // PHOTOS
    photosAdapter = PhotosAdapter().apply {
      listener = this@AddEditExerciseActivity
    }
    // Three columns here must match the span passed to GridSpacingDecoration below.
    val layoutManager = GridLayoutManager(this, 3)
    layoutManager.orientation = GridLayoutManager.VERTICAL
    photosRecycler.run {
      adapter = photosAdapter.adapter
      // 16dp converted to pixels with the system density. For example, at density 2.0 the spacing
      // is 32 pixels.
      addItemDecoration(GridSpacingDecoration(
          (16 * Resources.getSystem().displayMetrics.density).toInt(), 3))
      setLayoutManager(layoutManager)
    }

    // The layout is shared with the older editor: this one adds sets with its own button, deletes from its menu
    addSetView.visibility = View.GONE
    addSetButton.visibility = View.VISIBLE
    deleteExerciseButton.visibility = View.GONE
    proUpgrade.visibility = View.GONE

    addSetButton.setOnClickListener { viewModel.addSet() }

    // Each keystroke is sent to the view model. The render setters below therefore skip setText
    // when the text already matches.
    exerciseNameText.afterTextChanged { viewModel.setName(it) }
    exerciseNameText.hideKeyboardOnImeAction(EditorInfo.IME_ACTION_DONE)
    muscleText.afterTextChanged { viewModel.setMusclePart(it) }
    muscleText.hideKeyboardOnImeAction(EditorInfo.IME_ACTION_DONE)
    notesText.afterTextChanged { viewModel.setNotes(it) }

    weightTypeRadio.setOnClickListener { viewModel.setExerciseType(ExerciseType.WEIGHTS) }
    nonWeightTypeRadio.setOnClickListener { viewModel.setExerciseType(ExerciseType.NONWEIGHTS) }

    // Rest is toggled through the container click, not the checkbox.
    restContainer.setOnClickListener { viewModel.switchRest() }
    restTime.setOnClickListener {
      hideKeyboard()
      showRestTimeDialog()
    }

    // Clearing the checkbox listener leaves its checked state driven only by setRestChecked from
    // the rendered state.
    restCheckbox.setOnCheckedChangeListener(null)

    // The ad stays hidden until the isPro field is rendered.
    adView.visibility = View.GONE

    stateBinder.clear()
    with(stateBinder) {
      register(AddEditExerciseState::restContainerEnabled) { setRestContainerEnabled(it) }
      register(AddEditExerciseState::restEnabled) { setRestChecked(it) }
      register(AddEditExerciseState::name) { setExerciseName(it) }
      register(AddEditExerciseState::notes) { setNotesText(it) }
      register(AddEditExerciseState::muscle) { setMuscleText(it) }
      // type is registered twice: one callback for the hints and radio buttons, one for the sets
      // adapter.
      register(AddEditExerciseState::type) { showExerciseTypeHints(it) }
      register(AddEditExerciseState::muscleSuggestions) { setMuscleSuggestions(it) }
      register(AddEditExerciseState::restTime) { setRestTimeText(it) }
      register(AddEditExerciseState::isPro) { setAdsHidden(it) }
      register(AddEditExerciseState::type) { setsAdapter.exerciseType = it }
      register(AddEditExerciseState::sets) { setsAdapter.setItems(it) }
      register(AddEditExerciseState::items) { photosAdapter.setItems(it) }
      register(AddEditExerciseState::color) { colorPickerAdapter.setSelectedColor(it) }
      // Invalidating the menu makes onPrepareOptionsMenu read deleteVisible from the last rendered
      // state.
      register(AddEditExerciseState::deleteVisible) { invalidateOptionsMenu() }
      registerEvent(AddEditExerciseState::saveEvent) { handleSaveEvent(it) }
      registerEvent(AddEditExerciseState::exerciseReadyEvent) { finishWithExercise(it) }
      registerEvent(AddEditExerciseState::nameErrorEvent) { focusExerciseName(it) }
      registerEvent(AddEditExerciseState::muscleErrorEvent) { focusMuscleText(it) }
      registerEvent(AddEditExerciseState::setCountErrorEvent) { focusSetCount(it) }
      registerEvent(AddEditExerciseState::setRepsErrorEvent) { focusSetReps(it) }
      registerEvent(AddEditExerciseState::setDistanceErrorEvent) { focusSetDistance(it) }
      registerEvent(AddEditExerciseState::purchaseEvent) { showPurchaseError(it) }
      registerEvent(AddEditExerciseState::setDurationErrorEvent) { hoverSetDurationLayout(it) }
      registerEvent(AddEditExerciseState::nonWeightRepsErrorEvent) { focusNonWeightReps(it) }
      registerEvent(AddEditExerciseState::restTimeErrorEvent) { showRestTimeError(it) }
    }

    // The factory captures the launch extras, so the view model is built with them only when the
    // provider has no instance for this activity yet.
    val factory = ViewModelFactory {
      AddEditExerciseViewModel(application, routineId, exerciseId, isExerciseForPlayer, existingExercise, catalogExercise)
    }
    viewModel = ViewModelProvider(this, factory).get(AddEditExerciseViewModel::class.java)

    viewModel.observeState().observe(this, Observer { state -> stateBinder.render(state) })
  }

  // The menu is inflated into the toolbar rather than into the menu passed in.
  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    toolbar.inflateMenu(R.menu.menu_exercise)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    when (item!!.itemId) {
      android.R.id.home -> onBackPressedDispatcher.onBackPressed()
      // Deletion runs only after the user confirms in the dialog.
      R.id.delete -> {
        val message = getString(R.string.delete_exercise_confirm)
        ConfirmationDialog.newInstance(message)
          .setOnConfirmationDialogListener(viewModel::deleteExercise)
          .show(supportFragmentManager, "ConfirmationDialog")
      }
      R.id.save -> onSavePressed()
    }
    return true
  }

  // Builds the Exercise from the current state only after isStateValid passes. A disabled rest is
  // saved as 0 seconds. Sets and photos are copied into new mutable lists.
  private fun onSavePressed() {
    val state = viewModel.state.value!!
    if (isStateValid(state)) {
      val exercise = Exercise(
          viewModel.exerciseId,
          viewModel.routineId,
          state.name,
          state.position,
          state.muscle,
          state.type,
          state.color,
          state.notes,
          if (state.restEnabled) state.restTime else 0,
          state.linkId,
          state.sets.toMutableList(),
          state.photos.toMutableList())
      // In player mode nothing is stored. The exercise goes out as exerciseReadyEvent, whose
      // render callback returns it to the caller and finishes.
      if (viewModel.isExerciseForPlayer) {
        viewModel.updateState(viewModel.state.value!!.copy(exerciseReadyEvent = Resource(exercise)))
      } else {
        // Sync is attempted only after the save completes. Success and failure are both reported
        // back to the view model, and the subscription is handed to the view model to own.
        val repository = viewModel.repository
        val disposable = repository.saveExercise(exercise)
          .doOnComplete { repository.attemptSync() }
          .compose(applyCompletableSchedulers())
          .subscribe({ viewModel.onExerciseSaved() }, { viewModel.onExerciseSaveError(it) })
        viewModel.addDisposable(disposable)
      }
    }
  }

  // Emits the matching error event and returns false on the first invalid field
  private fun isStateValid(state: AddEditExerciseState): Boolean {
    // Checks run in a fixed order: name, muscle, per-set fields for the current type, then rest.
    // Only the first failure raises an event.
    if (state.name.isBlank()) {
      viewModel.updateState(viewModel.state.value!!.copy(nameErrorEvent = Resource(Unit)))
      return false
    }
    if (state.muscle.isBlank()) {
      viewModel.updateState(viewModel.state.value!!.copy(muscleErrorEvent = Resource(Unit)))
      return false
    }
    // For weights, each set is checked in order, count before reps. A negative value stops the
    // loop with that set's index.
    if (state.type == ExerciseType.WEIGHTS) {
      state.sets.forEachIndexed { index, set ->
        if (set.count < 0) {
          viewModel.updateState(viewModel.state.value!!.copy(setCountErrorEvent = Resource(index)))
          return false
        }
        if (set.reps < 0) {
          viewModel.updateState(viewModel.state.value!!.copy(setRepsErrorEvent = Resource(index)))
          return false
        }
      }
    } else if (state.type == ExerciseType.NONWEIGHTS) {
      // These flags look at all sets. Once any set uses duration or distance, every set must use
      // it too.
      val hasDuration = state.sets.any { it.duration > 0 }
      val hasDistance = state.sets.any { it.distance > 0 }
      state.sets.forEachIndexed { index, set ->
        if (set.reps < 0) {
          viewModel.updateState(viewModel.state.value!!.copy(nonWeightRepsErrorEvent = Resource(index)))
          return false
        }
        // && binds before ||. The check fails when duration is required and missing, or when the
        // set has neither duration nor distance. For example, with sets (30s, 0m) and (0s, 500m),
        // both flags are true, and set 0 passes this check but fails the distance check below with
        // index 0.
        if (hasDuration && set.duration <= 0 || set.duration <= 0 && set.distance <= 0) {
          viewModel.updateState(viewModel.state.value!!.copy(setDurationErrorEvent = Resource(index)))
          return false
        }
        if (hasDistance && set.distance <= 0) {
          viewModel.updateState(viewModel.state.value!!.copy(setDistanceErrorEvent = Resource(index)))
          return false
        }
      }
    }
    // Rest is valid when it is off or has a positive time. An enabled rest of 0 raises the rest
    // error.
    if (!state.restEnabled || state.restTime > 0) {
      return true
    }
    viewModel.updateState(viewModel.state.value!!.copy(restTimeErrorEvent = Resource(Unit)))
    return false
  }

  // The catalog item is always hidden. Delete visibility follows the last rendered state, and
  // stays as inflated if nothing has been rendered yet.
  override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    val deleteItem = menu!!.findItem(R.id.delete)
    menu.findItem(R.id.exercisesCatalog)?.isVisible = false
    stateBinder.value?.deleteVisible?.let { deleteItem!!.isVisible = it }
    return true
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Only a granted first result retries pickPhoto. A denial ends the flow with no message.
    if (requestCode == PERMISSIONS_REQUEST && grantResults.isNotEmpty()) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        pickPhoto()
      }
    }
  }

  // On API 23 and up without read permission, the method asks for it and returns. The permission
  // callback calls it again once granted.
  private fun pickPhoto() {
    val permissionsGranted =
        if (SDK_INT >= Build.VERSION_CODES.M &&
            ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(this, arrayOf(READ_EXTERNAL_STORAGE), PERMISSIONS_REQUEST)
          false
        } else {
          true
        }
    if (permissionsGranted) {
      val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
      // The picker is wrapped in a chooser, and its result arrives in onActivityResult under
      // PHOTO_REQUEST_CODE.
      startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.select_photo)), PHOTO_REQUEST_CODE)
    }
  }

  // AddPhotoSourceDialog.Listener
  override fun onAddPhotoSourceSelected(addPhotoSource: AddPhotoSource) {
    when (addPhotoSource) {
      AddPhotoSource.GALLERY -> pickPhoto()
      AddPhotoSource.CATALOG -> {
        val intent = Intent(this, ExerciseCatalogActivity::class.java)
        // Opens the catalog in photo-pick mode. The chosen URL comes back under
        // EXERCISE_CATALOG_REQUEST_CODE.
        intent.putExtra("EXTRA_PICK_PHOTO_MODE", true)
        startActivityForResult(intent, EXERCISE_CATALOG_REQUEST_CODE)
      }
    }
  }

  // PhotosAdapter.Listener and PhotoDisplayDialog.Listener
  override fun onPhotoClicked(exercisePhoto: ExercisePhoto) {
    // Passes this activity as the dialog's listener, so the dialog's photo removal also lands in
    // onPhotoRemoved.
    val fullPhotoDialog = PhotoDisplayDialog.newInstance(exercisePhoto.url, exercisePhoto.id, this, true)
    fullPhotoDialog.show(supportFragmentManager, "PhotoDisplayDialog")
  }

  override fun onAddPhotoClicked() {
    // Adding photos is gated on isPro. Other users get the upgrade dialog, and the attempt is
    // tracked.
    if (!stateBinder.value!!.isPro) {
      ProDialog().show(supportFragmentManager, "ProDialogTag")
      Analytics.trackEvent(getString(R.string.add_photo))
      return
    }
    AddPhotoSourceDialog().apply {
      listener = this@AddEditExerciseActivity
    }.show(supportFragmentManager, "AddPhotoSourceDialog")
  }

  override fun onPhotoRemoved(id: Long) {
    // Both photos and items are replaced, because the adapter renders items, built here from the
    // filtered photo list.
    val photos = viewModel.state.value!!.photos.filter { it.id != id }
    viewModel.updateState(viewModel.state.value!!.copy(
        photos = photos,
        items = viewModel.createPhotoItems(photos)))
  }

  // SetsAdapter.Listener
  override fun onSetRemoved(id: Long) {
    // Removal builds a new list without the set, then asks the view model to publish the change.
    val state = viewModel.state.value!!
    val sets = viewModel.state.value!!.sets.filter { it.id != id }
    viewModel.updateState(state.copy(sets = sets))
    viewModel.notifySetsChanged()
  }

  override fun onSetCountChanged(id: Long, count: Int) {
    // Count and reps edit the set object inside the current state in place, then notify. The !!
    // throws if no set has that id.
    viewModel.state.value!!.sets.find { it.id == id }!!.count = count
    viewModel.notifySetsChanged()
  }

  override fun onSetRepsChanged(id: Long, reps: Int) {
    viewModel.state.value!!.sets.find { it.id == id }!!.reps = reps
    viewModel.notifySetsChanged()
  }

  override fun onSetWeightChanged(id: Long, weight: Float) {
    // Weight and distance are also written in place, but no notify call follows.
    viewModel.state.value!!.sets.find { it.id == id }!!.weight = weight
  }

  override fun onSetDistanceChanged(id: Long, distance: Float) {
    viewModel.state.value!!.sets.find { it.id == id }!!.distance = distance
  }

  // Duration is edited in a dialog. Unlike the in-place edits, the change goes out as a new list
  // with a copied set, and only when the value differs.
  override fun onEditSetDuration(set: ExerciseSet) {
    val durationDialog = EditDurationDialog.newInstance(set.duration)
    durationDialog.setEditDurationDialogListener(object : EditDurationDialog.EditDurationDialogListener {
      override fun updateDuration(duration: Int) {
        if (duration != set.duration) {
          val setId = set.id
          val sets = viewModel.state.value!!.sets
          val state = viewModel.state.value!!
          val updatedSets = sets.map { if (it.id == setId) it.copy(duration = duration) else it }
          viewModel.updateState(state.copy(sets = updatedSets))
        }
      }
    })
    durationDialog.show(supportFragmentManager, "EditTextDialog")
  }

  // ColorPickerAdapter.Listener
  override fun onItemClicked(color: Int) {
    // Picking a color also clears the colorMissing flag.
    viewModel.updateState(viewModel.state.value!!.copy(color = color, colorMissing = false))
  }

  // Formats seconds as zero-padded mm:ss. For example, 125 becomes 02:05, and negative input shows
  // 00:00.
  private fun updateRestTime(restTimeSeconds: Int) {
    val time = if (restTimeSeconds < 0) 0 else restTimeSeconds
    val minutes = time / 60
    val seconds = time % 60
    restTime.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    super.onActivityResult(requestCode, resultCode, intent)
    // Cancelled results and results without an intent are ignored for both request codes.
    if (resultCode != Activity.RESULT_OK || intent == null) return
    when (requestCode) {
      PHOTO_REQUEST_CODE -> {
        // The returned content URI is turned into a file path. When no path is found, a snackbar
        // is shown and no photo is added.
        val path = intent.data?.let { FileUtils.getPath(this, it) }
        if (path == null) {
          val snack = Snackbar.make(
              coordinator,
              "Error has occurred while picking a photo",
              Snackbar.LENGTH_LONG)
          snack.show()
        } else {
          viewModel.addPhoto(path)
        }
      }
      EXERCISE_CATALOG_REQUEST_CODE -> {
        // The catalog result must carry the URL extra, or !! throws.
        intent.getStringExtra("EXTRA_CATALOG_PHOTO_URL")!!.let { viewModel.addPhoto(it) }
      }
    }
  }

  // Pro users get the ad hidden. Everyone else gets ads initialized and an ad request with one
  // keyword, run each time a non-pro isPro value is rendered.
  private fun setAdsHidden(hideAds: Boolean) {
    if (hideAds) {
      adView.visibility = View.GONE
    } else {
      MobileAds.initialize(
          applicationContext,
          "ca-app-pub-0000000000000000~0000000000")

      val builder = AdRequest.Builder()
      builder.addKeyword("fitness")
      val adRequest = builder.build()
      adView.visibility = View.VISIBLE
      adView.loadAd(adRequest)
    }
  }

  // Recurses through nested groups, so every descendant of the container gets the same enabled
  // flag.
  private fun setChildrenEnabled(enabled: Boolean, viewGroup: ViewGroup) {
    viewGroup.isEnabled = enabled
    for (child in viewGroup.children) {
      child.isEnabled = enabled

      if (child is ViewGroup) {
        setChildrenEnabled(enabled, child)
      }
    }
  }

  private fun setMuscleText(muscle: String) {
    // Writing identical text would fire afterTextChanged and send the same value back to the view
    // model. The same guard applies to name and notes.
    if (muscleText.text.toString() != muscle) {
      muscleText.setText(muscle)
    }
  }

  private fun setExerciseName(name: String) {
    if (exerciseNameText.text.toString() != name) {
      exerciseNameText.setText(name)
    }
  }

  private fun setNotesText(notes: String) {
    if (notesText.text.toString() != notes) {
      notesText.setText(notes)
    }
  }

  private fun setRestContainerEnabled(enabled: Boolean) {
    setChildrenEnabled(enabled, restContainer)
  }

  // INVISIBLE keeps the input's space in the layout, so hiding it does not move the views below.
  private fun setRestChecked(checked: Boolean) {
    restCheckbox.isChecked = checked
    if (checked) {
      restTimeInputLayout.visibility = View.VISIBLE
    } else {
      restTimeInputLayout.visibility = View.INVISIBLE
    }
  }

  private fun hideKeyboard() {
    val currentFocusedView = currentFocus
    if (currentFocusedView != null) {
      val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
    }
  }

  private fun setRestTimeText(restTime: Int) {
    updateRestTime(restTime)
  }

  // Also checks the matching radio button, so a type set by the view model shows in the UI.
  private fun showExerciseTypeHints(showType: ExerciseType) {
    when (showType) {
      ExerciseType.WEIGHTS -> {
        weightTypeRadio.isChecked = true
        setsHints.text = "(${getString(R.string.weight_fields_optional)})"
        restHint.text = "(${getString(R.string.between_sets)})"
      }
      ExerciseType.NONWEIGHTS -> {
        nonWeightTypeRadio.isChecked = true
        setsHints.text = "(${getString(R.string.enter_duration_or_distance)})"
        restHint.text = "(${getString(R.string.between_reps)})"
      }
    }
  }

  // A new dropdown adapter is set each time the suggestions change.
  private fun setMuscleSuggestions(suggestions: List<String>) {
    val adapter =
        ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, suggestions)
    muscleText.setAdapter(adapter)
  }

  // Only an unhandled ERROR state shows a message. Other states are ignored.
  private fun showPurchaseError(purchaseState: Resource<LoadingState>?) {
    if (purchaseState != null && !purchaseState.hasBeenHandled &&
        purchaseState.getContentIfNotHandled() === LoadingState.ERROR) {
      Snackbar.make(
          coordinator,
          resources.getString(R.string.purchase_didnt_go_through),
          Snackbar.LENGTH_LONG).show()
    }
  }

  // Returns the exercise to the caller as JSON under EXTRA_EXERCISE_JSON and closes the screen.
  private fun finishWithExercise(exercise: Resource<Exercise>?) {
    if (exercise == null || exercise.hasBeenHandled) return

    val exerciseJson = gson.toJson(exercise.getContentIfNotHandled(), Exercise::class.java)
    val resultIntent = Intent().apply {
      putExtra("EXTRA_EXERCISE_JSON", exerciseJson)
    }
    setResult(Activity.RESULT_OK, resultIntent)
    finish()
  }

  // DONE finishes with RESULT_OK. Any other status shows the carried message, which must be
  // present.
  private fun handleSaveEvent(result: StatusResource<String>?) {
    if (result == null || result.hasBeenHandled) return

    val message = result.getContentIfNotHandled()
    if (result.status === LoadingState.DONE) {
      setResult(Activity.RESULT_OK)
      finish()
    } else {
      val snack = Snackbar.make(
          coordinator,
          message!!,
          Snackbar.LENGTH_LONG)
      snack.show()
    }
  }

  // The Unit content is read through getContentIfNotHandled before acting, as the other event
  // handlers read theirs.
  private fun focusExerciseName(error: Resource<Unit>?) {
    if (error == null || error.hasBeenHandled) return

    error.getContentIfNotHandled()
    exerciseNameText.showKeyboard()
  }

  private fun focusMuscleText(error: Resource<Unit>?) {
    if (error == null || error.hasBeenHandled) return

    error.getContentIfNotHandled()
    muscleText.showKeyboard()
  }

  // Clears the error shown by showRestTimeError before opening the dialog. The prompt text depends
  // on the type, and the chosen time goes to the view model.
  private fun showRestTimeDialog() {
    restTimeInputLayout.error = null

    val message = when (stateBinder.value!!.type) {
      ExerciseType.WEIGHTS -> getString(R.string.rest_between_sets)
      ExerciseType.NONWEIGHTS -> getString(R.string.rest_between_reps)
    }
    TimeDialog.newInstance(
        message,
        stateBinder.value!!.restTime)
      .setOnTimeDialogListener(viewModel::onTimeChanged)
      .show(supportFragmentManager, "TimeDialog")
  }

  // The four set-field handlers differ only in which field id in the row they focus.
  private fun focusSetCount(error: Resource<Int>?) {
    focusSetField(error, R.id.setCount)
  }

  private fun focusSetDistance(error: Resource<Int>?) {
    focusSetField(error, R.id.setDistance)
  }

  private fun focusSetReps(error: Resource<Int>?) {
    focusSetField(error, R.id.setReps)
  }

  private fun focusNonWeightReps(error: Resource<Int>?) {
    focusSetField(error, R.id.nonWeightSetReps)
  }

  // Duration has no text field to focus, so the row's duration layout is marked hovered instead.
  // If that row has no laid-out view, nothing happens.
  private fun hoverSetDurationLayout(error: Resource<Int>?) {
    if (error == null || error.hasBeenHandled) return

    val index = error.getContentIfNotHandled()
    val durationLayout = setsRecycler.layoutManager?.findViewByPosition(index!!)
        ?.findViewById<TextInputLayout>(R.id.setDurationLayout)
    durationLayout?.isHovered = true
  }

  // The event's index is the adapter position. findViewByPosition returns null for rows not laid
  // out, and then no field is focused.
  private fun focusSetField(error: Resource<Int>?, @IdRes fieldId: Int) {
    if (error == null || error.hasBeenHandled) return

    val index = error.getContentIfNotHandled()
    val field = setsRecycler.layoutManager?.findViewByPosition(index!!)
        ?.findViewById<ActionAwareEditText>(fieldId)
    field?.showKeyboard()
  }

  // Shows the error on the rest input. When the layout has exactly two children, the second one is
  // hidden.
  private fun showRestTimeError(error: Resource<Unit>?) {
    if (error == null || error.hasBeenHandled) return

    error.getContentIfNotHandled()
    with(restTimeInputLayout) {
      this.error = "Set time"
      if (childCount == 2) getChildAt(1).visibility = View.GONE
    }
  }
}
