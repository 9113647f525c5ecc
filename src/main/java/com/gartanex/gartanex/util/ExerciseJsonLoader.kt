package com.gartanex.gartanex.util

import com.gartanex.gartanex.GartaNexApp
import java.io.File

/** Reads the exercise catalog's JSON: a downloaded copy, or the one bundled in the app's assets. */
object ExerciseJsonLoader {
    private const val bundledName = "exercises-db.json"

    fun loadFile(file: File): String? = file.readText()

    fun loadBundled(): String? = GartaNexApp.appContext().assets.open(bundledName).bufferedReader().use { it.readText() }
}
