/*
 * Supplies the exercise catalog screen with two lists: entries parsed from a JSON catalog file,
 * and entries wrapping the exercises already stored in the repository. Both are loaded once on
 * executor threads when the view model is created, and each loaded list is appended to
 * fileExercises or dbExercises. Each list is then posted to its LiveData, filtered by searchQuery
 * as it stands at that time. FilterCatalogAction applies a later query to both lists in the same
 * way. Because every result is sent with postValue, these actions can run off the main thread.
 */
package com.gartanex.gartanex.ui.exercise.exercise_catalog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.model.CatalogExercise
import com.gartanex.gartanex.util.AppExecutors
import com.gartanex.gartanex.util.ExerciseJsonLoader
import io.reactivex.Single
import java.io.File
import java.lang.reflect.Type

class ExerciseCatalogViewModel(
        private val application: Application
) : AndroidViewModel(application) {
    private var repository: WorkoutRepository2 = (application as GartaNexApp).repository

    /**
     * Read by the load actions, so a query entered before loading finishes still filters the first
     * results.
     */
    var searchQuery: String = ""

    val filteredFileExercises = MutableLiveData<List<CatalogExercise>>()
    val filteredDbExercises = MutableLiveData<List<CatalogExercise>>()

    /**
     * Unfiltered sources; the filtered LiveData receive these same list objects when the query is
     * blank.
     */
    var fileExercises = mutableListOf<CatalogExercise>()
    var dbExercises = mutableListOf<CatalogExercise>()

    /**
     * Matches case-insensitively when either the name or the description contains the query; a
     * blank query posts both lists in full.
     */
    internal class FilterCatalogAction internal constructor(
            private val model: ExerciseCatalogViewModel,
            private val query: String
    ) : () -> Unit {
        override fun invoke() {
            if (query.isBlank()) {
                model.filteredFileExercises.postValue(model.fileExercises)
                model.filteredDbExercises.postValue(model.dbExercises)
            } else {
                val filteredFile = ArrayList<CatalogExercise>()
                for (exercise in model.fileExercises) {
                    if (exercise.name.toLowerCase().contains(query.toLowerCase())
                            or exercise.description.toLowerCase().contains(query.toLowerCase())) {
                        filteredFile.add(exercise)
                    }
                }
                model.filteredFileExercises.postValue(filteredFile)
                val filteredDb = ArrayList<CatalogExercise>()
                for (exercise in model.dbExercises) {
                    if (exercise.name.toLowerCase().contains(query.toLowerCase())
                            or exercise.description.toLowerCase().contains(query.toLowerCase())) {
                        filteredDb.add(exercise)
                    }
                }
                model.filteredDbExercises.postValue(filteredDb)
            }
        }
    }

    /**
     * Uses exercises-db.json from the app's files directory when it exists, and the catalog
     * bundled with the app otherwise, then parses it as a JSON list of CatalogExercise.
     */
    private class LoadCatalogFileAction(private val model: ExerciseCatalogViewModel) : () -> Unit {
        override fun invoke() {
            val catalogFile = File(model.application.filesDir, "exercises-db.json")
            val jsonExercises :String
            if (catalogFile.exists()) {
                jsonExercises = ExerciseJsonLoader.loadFile(catalogFile)!!
            } else {
                jsonExercises = ExerciseJsonLoader.loadBundled()!!
            }
            val listType: Type = object: TypeToken<List<CatalogExercise>>() {}.type
            val exercises: List<CatalogExercise>? = Gson().fromJson(jsonExercises, listType)

            model.fileExercises.addAll(exercises!!)
            if (model.searchQuery.isBlank()) {
                model.filteredFileExercises.postValue(model.fileExercises)
            } else {
                val filteredResults = ArrayList<CatalogExercise>()
                for (exercise in model.fileExercises) {
                    if (exercise.name.toLowerCase().contains(model.searchQuery.toLowerCase())
                            or exercise.description.toLowerCase().contains(model.searchQuery.toLowerCase())) {
                        filteredResults.add(exercise)
                    }
                }
                model.filteredFileExercises.postValue(filteredResults)
            }
        }
    }

    /**
     * Fetches every stored exercise by its summary id. concat runs the requests one after another
     * and blockingSubscribe waits on this worker thread, so the results keep the order of the
     * summaries.
     */
    private class LoadDbExercisesAction(private val model: ExerciseCatalogViewModel) : () -> Unit {
        override fun invoke() {
            val summaries = model.repository.getSummaries()
            val exerciseList = mutableListOf<Single<Exercise>>()
            summaries.forEach { summary ->
                exerciseList.add(model.repository.getExercise(summary.id))
            }
            val dbExercises = mutableListOf<Exercise>()
            Single.concat(exerciseList)
                    .blockingSubscribe(WorkoutRepository2.ListCollector(dbExercises))
            dbExercises.forEach {
                // Each stored exercise is wrapped with its name and type, and the full Exercise is
                // kept in the entry, so a pick can be copied as a new exercise.
                model.dbExercises.add(CatalogExercise(
                        name = it.name,
                        type = it.exerciseType,
                        exercise = it
                ))
            }
            if (model.searchQuery.isBlank()) {
                model.filteredDbExercises.postValue(model.dbExercises)
            } else {
                val filteredResults = ArrayList<CatalogExercise>()
                for (exercise in model.dbExercises) {
                    if (exercise.name.toLowerCase().contains(model.searchQuery.toLowerCase())
                            or exercise.description.toLowerCase().contains(model.searchQuery.toLowerCase())) {
                        filteredResults.add(exercise)
                    }
                }
                model.filteredDbExercises.postValue(filteredResults)
            }
        }
    }

    /**
     * Each load appends to its list, so loading is started only here, once per view model.
     */
    init {
        // Both lists are read off the main thread when the screen opens.
        AppExecutors.execute(LoadCatalogFileAction(this))
        AppExecutors.execute(LoadDbExercisesAction(this))
    }
}
