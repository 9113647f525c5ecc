/*
 * Shows the exercise catalog as a searchable, filterable list and turns each adapter or dialog
 * callback into a copy of the view model's current state with the changed fields. Every state the
 * view model emits is passed to StateRegistry, whose listeners registered in onCreate react to it;
 * the public methods taking a Resource act once per event. Filter changes reset paging to page 1
 * with a loading placeholder, then start an Rx Single whose disposable the view model keeps.
 * Editing opens AddEditExerciseActivity with request code 0, and onActivityResult passes its
 * exercise JSON back to this activity's caller.
 */
package com.gartanex.gartanex.ui.exercise_catalog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider


import com.google.gson.Gson
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.add_edit_exercise.AddEditExerciseActivity

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_exercise_catalog.*

import com.gartanex.gartanex.data.model.CatalogExercise
import workout.app.core.data.model.LoadingState
import com.gartanex.gartanex.data.entity.Resource
import com.gartanex.gartanex.data.db.entities.Exercise
import shared.app.core.ui.catalog.CatalogExerciseDialog
import shared.app.core.ui.catalog.CatalogScrollListener
import shared.app.core.ui.catalog.CategoryErrorHandler
import shared.app.core.ui.catalog.CategoryLoader
import shared.app.core.ui.catalog.CategorySubscriber
import shared.app.core.ui.catalog.EquipmentErrorHandler
import shared.app.core.ui.catalog.EquipmentLoader
import shared.app.core.ui.catalog.EquipmentSubscriber
import workout.app.core.ui.catalog.ExerciseCatalogState
import shared.app.core.ui.catalog.ExerciseKey
import shared.app.core.ui.catalog.ExerciseListener
import shared.app.core.ui.catalog.ErrorKey
import shared.app.core.ui.catalog.ErrorListener
import shared.app.core.ui.catalog.FavoritesErrorHandler
import shared.app.core.ui.catalog.FavoritesKey
import shared.app.core.ui.catalog.FavoritesListener
import shared.app.core.ui.catalog.FavoritesLoader
import shared.app.core.ui.catalog.FavoritesSubscriber
import shared.app.core.ui.catalog.LoadingKey
import shared.app.core.ui.catalog.LoadingListener
import shared.app.core.ui.catalog.MuscleErrorHandler
import shared.app.core.ui.catalog.MuscleKey
import shared.app.core.ui.catalog.MuscleListener
import shared.app.core.ui.catalog.MuscleLoader
import shared.app.core.ui.catalog.MuscleSubscriber
import shared.app.core.ui.catalog.SearchActionListener
import shared.app.core.ui.catalog.SearchFocusListener
import workout.app.core.ui.catalog.adapter.ExerciseCatalogAdapter
import com.gartanex.gartanex.util.StateRegistry
import com.gartanex.gartanex.util.ViewModelFactory

class ExerciseCatalogActivity :
    AppCompatActivity(R.layout.activity_exercise_catalog),
    ExerciseCatalogAdapter.Listener,
    CatalogExerciseDialog.Listener {

    /**
     * Holds the listeners that react to each rendered ExerciseCatalogState; it must be filled
     * before the view model's state is observed.
     */
    private val stateRegistry = StateRegistry.create<ExerciseCatalogState>()
    private val gson: Gson = Gson()
    /**
     * Both are set in onCreate; any callback reaching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ExerciseCatalogViewModel
    private lateinit var exercisesCatalogAdapter: ExerciseCatalogAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The layout is shared with the older catalog: this screen shows its search and list in place of the tabs
        catalogTabs.visibility = View.GONE
        catalogPager.visibility = View.GONE
        catalogSearch.visibility = View.VISIBLE
        exercisesCatalogRecycler.visibility = View.VISIBLE

        // The same muscle and equipment lists go to the adapter and the view model, so a filter
        // position means the same entry in both; categories go only to the adapter.
        val muscles = resources.getTextArray(R.array.muscles_filter).toList()
        val equipment = resources.getTextArray(R.array.equipment_filter).toList()
        val categories = resources.getTextArray(R.array.category_filter).toList()

        exercisesCatalogAdapter = ExerciseCatalogAdapter(
            muscles = muscles,
            equipment = equipment,
            categories = categories
        ).apply { listener = this@ExerciseCatalogActivity }

        exercisesCatalogRecycler.adapter = exercisesCatalogAdapter.adapter
        // A zero change duration makes rebound items swap content at once instead of cross-fading.
        exercisesCatalogRecycler.itemAnimator?.changeDuration = 0
        exercisesCatalogRecycler.addOnScrollListener(CatalogScrollListener(this))

        // Reads the theme colour; if the attribute is missing the default 0 is used, and recycle
        // returns the pooled TypedArray.
        val activatedAttrs = obtainStyledAttributes(null, intArrayOf(R.attr.colorControlActivated))
        val colorControlActivated: Int = activatedAttrs.getColor(0, 0)
        activatedAttrs.recycle()

        val normalAttrs = obtainStyledAttributes(null, intArrayOf(R.attr.colorControlNormal))
        val colorControlNormal: Int = normalAttrs.getColor(0, 0)
        normalAttrs.recycle()

        catalogSearch.setOnEditorActionListener(SearchActionListener(this))
        catalogSearch.onFocusChangeListener = SearchFocusListener(
            owner = this,
            colorControlActivated = colorControlActivated,
            colorControlNormal = colorControlNormal
        )
        // Shows a search key on the keyboard; pressing it reports IME_ACTION_SEARCH to the editor
        // action listener set above.
        catalogSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH

        // Starts from an empty registry so each key carries only the listeners registered below,
        // before any state is rendered.
        stateRegistry.clear()
        stateRegistry.apply {
            register(LoadingKey, LoadingListener(this@ExerciseCatalogActivity))
            register(MuscleKey, MuscleListener(this@ExerciseCatalogActivity))
            registerEvent(ExerciseKey, ExerciseListener(this@ExerciseCatalogActivity))
            registerEvent(ErrorKey, ErrorListener(this@ExerciseCatalogActivity))
            registerEvent(FavoritesKey, FavoritesListener(this@ExerciseCatalogActivity))
        }
        // When true, choosing a catalog entry stores a photo URL selection instead of a catalog
        // selection; a missing extra means false.
        val isCatalogMode = intent.getBooleanExtra("EXTRA_PICK_PHOTO_MODE", false)
        // ViewModelProvider calls this factory only when no view model exists for this activity
        // yet, so after a configuration change the earlier instance keeps its first isCatalogMode
        // and lists.
        viewModel = ViewModelProvider(this, ViewModelFactory {
            ExerciseCatalogViewModel(
                isCatalogMode = isCatalogMode,
                musclesFilterArray = muscles,
                equipmentsFilterArray = equipment,
                application = application
            )
        }).get(ExerciseCatalogViewModel::class.java)
        // Each emitted state is rendered through the registry while the activity is at least
        // started; the listeners were registered first so the first render reaches them.
        viewModel.observeState().observe(this) { state -> stateRegistry.render(state) }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item!! throws if the framework passes null; returning true marks every item as handled,
        // not only the home button, which goes back.
        when(item!!.itemId) {
            android.R.id.home -> { onBackPressedDispatcher.onBackPressed() }
        }
        return true
    }

    /**
     * The dialog receives the exercise as JSON under ARG_CATALOG_EXERCISE in its arguments and is
     * shown with the tag CatalogExerciseDialog.
     */
    override fun showCatalogExerciseDialog(exercisesCatalog: CatalogExercise) {
        CatalogExerciseDialog().apply {
            arguments = Bundle().apply {
                putString(
                    "ARG_CATALOG_EXERCISE",
                    Gson().toJson(
                        exercisesCatalog,
                        CatalogExercise::class.java
                    )
                )
            }
        }.show(
            supportFragmentManager,
            "CatalogExerciseDialog"
        )
    }

    override fun onExerciseSelected(exercise: Exercise) {
        onExerciseItemSelected(exercise)
    }

    override fun onCatalogExerciseSelected(exerciseCatalog: CatalogExercise) {
        // Needs the view model's state to be set, or !! throws. In catalog mode the entry's
        // catalogId fills the GIF file name, so catalogId 42 gives a URL ending in
        // exercises_catalog_360%2F42.gif?alt=media; otherwise the entry itself becomes the
        // selection.
        viewModel.state.value!!.also { state ->
            if (viewModel.isCatalogMode) {
                val photoSelection = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/v1%2Fexercises_catalog_360%2F${exerciseCatalog.catalogId}.gif?alt=media"
                viewModel.updateState(state.copy(photoUrlSelection = Resource(photoSelection)))
            } else {
                viewModel.updateState(state.copy(catalogSelection = Resource(exerciseCatalog)))
            }
        }
    }

    override fun onExerciseItemSelected(exerciseItem: Exercise) {
        // Wraps the exercise in a Resource and stores it as exerciseSelection, the same path
        // onExerciseSelected takes.
        viewModel.state.value!!.also { state ->
            viewModel.updateState(state.copy(exerciseSelection = Resource(exerciseItem)))
        }
    }

    override fun onMuscleFilterChanged(muscleFilter: Int) {
        // Stores the new position with page 1, LOADING status and a loading item list before
        // creating the Single, so the view model already holds the new filter when MuscleLoader is
        // built; its disposable goes to the view model.
        viewModel.state.value!!.also { state ->
            viewModel.updateState(
                state.copy(
                    page = 1,
                    muscleSelectedPosition = muscleFilter,
                    status = LoadingState.LOADING,
                    items = viewModel.buildItems(exercisesInProgress = LoadingState.LOADING)
                )
            )
            viewModel.addDisposable(Single.create(MuscleLoader(viewModel)).subscribe(MuscleSubscriber(viewModel), MuscleErrorHandler))
        }
    }

    override fun onEquipmentFilterChanged(equipmentFilter: Int) {
        // Same order as the muscle filter: reset to page 1 in a loading state first, then start
        // the equipment load.
        viewModel.state.value!!.also { state ->
            viewModel.updateState(
                state.copy(
                    page = 1,
                    equipmentSelectedPosition = equipmentFilter,
                    status = LoadingState.LOADING,
                    items = viewModel.buildItems(exercisesInProgress = LoadingState.LOADING)
                )
            )
            viewModel.addDisposable(Single.create(EquipmentLoader(viewModel)).subscribe(EquipmentSubscriber(viewModel), EquipmentErrorHandler))
        }
    }

    override fun onCategoryFilterChanged(categoryFilter: Int) {
        // Same sequence for the category position, using the category loader, subscriber and error
        // handler.
        viewModel.state.value!!.also { state ->
            viewModel.updateState(
                state.copy(
                    page = 1,
                    catalogTypeSelectedPosition = categoryFilter,
                    status = LoadingState.LOADING,
                    items = viewModel.buildItems(exercisesInProgress = LoadingState.LOADING)
                )
            )
            viewModel.addDisposable(Single.create(CategoryLoader(viewModel)).subscribe(CategorySubscriber(viewModel), CategoryErrorHandler))
        }
    }

    override fun onAddExerciseClicked() {
        launchAddEditExercise()
    }

    override fun onFavoritesToggled() {
        // Passes the opposite of the current favoritesOnly flag to the loader; this method changes
        // no state itself.
        viewModel.state.value!!.also { state ->
            viewModel.addDisposable(Single.create(FavoritesLoader(viewModel, !state.favoritesOnly)).subscribe(FavoritesSubscriber(viewModel), FavoritesErrorHandler))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the one launchAddEditExercise uses. On RESULT_OK the exercise JSON, if
        // present, is passed on as this activity's result, and the catalog closes even when data
        // is null; other result codes keep it open.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            data?.also { intent ->
                if (intent.hasExtra("EXTRA_EXERCISE_JSON")) {
                    setResult(
                        Activity.RESULT_OK,
                        Intent().apply {
                            putExtra("EXTRA_EXERCISE_JSON", intent.getStringExtra("EXTRA_EXERCISE_JSON"))
                        }
                    )
                }
            }
            finish()
        }
    }

    fun setSearchText(searchTerm: String) {
        // Skips setText when the text already matches, since setText would move the cursor and
        // fire the field's text watchers again.
        if (catalogSearch.text.toString() != searchTerm) {
            catalogSearch.setText(searchTerm)
        }
    }

    fun launchAddEditWithCatalogExercise(exerciseEvent: Resource<CatalogExercise>?) {
        // A null event, or one whose hasBeenHandled is set, is ignored; otherwise the content is
        // taken with getContentIfNotHandled and !! requires it to be non-null.
        exerciseEvent?.takeIf { !it.hasBeenHandled }?.also { event ->
            val exerciseCatalog = event.getContentIfNotHandled()!!
            launchAddEditExercise(catalogExercise = exerciseCatalog)
        }
    }

    fun launchEditExercise(exerciseEvent: Resource<Exercise>?) {
        // Same one-time event check as above, opening the editor on an existing exercise.
        exerciseEvent?.takeIf { !it.hasBeenHandled }?.also { event ->
            val exercise = event.getContentIfNotHandled()!!
            launchAddEditExercise(exercise = exercise)
        }
    }

    fun finishWithPhotoUrl(exerciseEvent: Resource<String>?) {
        // After the same event check, returns the URL under EXTRA_CATALOG_PHOTO_URL with RESULT_OK
        // and closes the catalog.
        exerciseEvent?.takeIf { !it.hasBeenHandled }?.also { event ->
            val photoUrl = event.getContentIfNotHandled()!!
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra("EXTRA_CATALOG_PHOTO_URL", photoUrl)
                }
            )
            finish()
        }
    }

    /**
     * Copies the routine id (default -1) and the player flag from this activity's intent, adds
     * either exercise as JSON when given, and starts the editor with request code 0 so
     * onActivityResult handles its result.
     */
    fun launchAddEditExercise(
        exercise: Exercise? = null,
        catalogExercise: CatalogExercise? = null
    ) {
        Intent(this, AddEditExerciseActivity::class.java).apply {
            putExtra(
                "EXTRA_ROUTINE_ID",
                intent.getLongExtra("EXTRA_ROUTINE_ID", -1)
            )
            putExtra(
                "EXTRA_EXERCISE_FOR_PLAYER",
                intent.getBooleanExtra("EXTRA_EXERCISE_FOR_PLAYER", false)
            )
            exercise?.also { ex ->
                putExtra(
                    "EXTRA_EXISTING_EXERCISE",
                    gson.toJson(ex, Exercise::class.java)
                )
            }
            catalogExercise?.also { ce ->
                putExtra(
                    "EXTRA_CATALOG_EXERCISE",
                    gson.toJson(ce, CatalogExercise::class.java)
                )
            }
        }.also { startActivityForResult(it, 0) }
    }

    override fun onCountHeaderClicked() {
        viewModel.toggleCarousel()
    }

    /** Shows the catalog's next 20 entries. */
    fun showNextPage() {
        viewModel.showNextPage()
    }

    /**
     * Delegates the query to the view model unchanged; an empty query is passed on as well.
     */
    fun search(query: String) {
        viewModel.search(query)
    }

}
