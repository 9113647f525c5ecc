package com.gartanex.gartanex.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.gartanex.gartanex.GartaNexApp
import org.robolectric.Robolectric
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Hosts a drawer fragment as MainActivity does (in its container) until MainActivity compiles. */
fun host(fragment: Fragment): AppCompatActivity {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    activity.setContentView(FrameLayout(activity).apply { id = View.generateViewId() })
    val container = (activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0).id
    activity.supportFragmentManager.beginTransaction().replace(container, fragment).commitNow()
    return activity
}

/** The texts shown under [view]. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Writes to the app's database as another part of the app would have. */
fun sql(statement: String, vararg args: Any) =
    GartaNexApp.instance.database.openHelper.writableDatabase.execSQL(statement, args)

/** Room refuses the main thread: reads for checks run on another. */
fun <T> offMain(read: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { read() }).get()

/**
 * ViewModelProviders.of keeps its factory, with the application it was made for, in a static: each test
 * has a new application, so a test that opens screens starts with a new factory.
 */
fun newViewModelFactory() = ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
    .apply { isAccessible = true }.set(null, null)
