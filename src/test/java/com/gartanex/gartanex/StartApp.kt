package com.gartanex.gartanex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.gartanex.gartanex.ui.intro.MyWorkoutIntroActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (`mvn -B -q test -Dtest=StartApp`): runs the app as Android would, from the
 * launcher intent, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = open(launch)
        // A first run hands on to the intro: show the screen it started
        shadowOf(activity).nextStartedActivity?.let { next -> activity = open(next) }
        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.name}")
        printTexts(root)
        try {
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            // an image that fades in over its placeholder fades from the first frame drawn
            root.draw(Canvas(bitmap))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            root.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Throwable) {
            println("(no screenshot: ${e.message})")
        }
        // After the intro (its button through the slides), the main screen
        if (activity is MyWorkoutIntroActivity) {
            while (!activity.isFinishing) {
                buttons(root).single().performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }
            val main = open(shadowOf(activity).nextStartedActivity)
            println("Screen: ${main.javaClass.name}")
            printTexts(main.window.decorView)
        }
    }

    /** Starts a screen as Android does: one that finishes in onCreate is not started nor resumed. */
    private fun open(intent: Intent): Activity {
        val controller = Robolectric.buildActivity(
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).create()
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // the screen's reads on the io threads come back to the main thread
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        return controller.get()
    }

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) {
            val id = if (view.id != View.NO_ID) "#" + view.resources.getResourceEntryName(view.id) else ""
            println("${view.javaClass.simpleName} $id: ${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
