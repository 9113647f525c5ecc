/*
 * Tests the body metrics screen. A metric written 400 days back and one added through the form are
 * both listed and charted in date order, and picking period 1 hides the old one. A second test
 * sets the period on a new view model before anything has loaded and watches for uncaught
 * exceptions from background threads.
 */
package com.gartanex.gartanex.ui.body_metrics

import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.DAY
import com.gartanex.gartanex.ui.showFragment
import com.gartanex.gartanex.ui.waitUntil
import com.gartanex.gartanex.util.AppExecutors
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BodyMetricsFragmentTest {

    @Test
    fun addedMetricIsListedChartedAndKeptByThePeriodFilter() {
        GartaNexApp.instance.database.openHelper.writableDatabase.execSQL(
            "INSERT INTO body_metrics (date, weight, bodyFat) VALUES (?, ?, ?)",
            arrayOf<Any>(System.currentTimeMillis() - 400 * DAY, 90f, 25f))
        val host = showFragment(BodyMetricsFragment())
        val list = host.findViewById<RecyclerView>(R.id.bodyMetricsList)
        // The list loads asynchronously, so the test waits for the inserted row to appear.
        waitUntil { list.adapter!!.itemCount == 1 }

        host.findViewById<EditText>(R.id.bodyMetricWeight).setText("80.5")
        host.findViewById<EditText>(R.id.bodyMetricBodyFat).setText("18")
        host.findViewById<android.view.View>(R.id.addBodyMetric).performClick()
        waitUntil { list.adapter!!.itemCount == 2 }
        val chart = host.findViewById<LineChart>(R.id.bodyMetricsChart)
        // The first data set plots weight: the old 90 first, then the new 80.5.
        assertEquals(listOf(90f, 80.5f), chart.data!!.dataSets[0].values.map { it.y })

        host.findViewById<Spinner>(R.id.bodyMetricsPeriod).setSelection(1) // this week
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf(80.5f), chart.data!!.dataSets[0].values.map { it.y })
    }

    @Test
    fun aPeriodChosenBeforeTheMetricsLoadRaisesNoError() {
        var error: Throwable? = null
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // An uncaught exception on any thread is captured instead of ending the run. The previous
        // handler is put back before the assertion.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> error = e }
        BodyMetricsViewModel(GartaNexApp.instance).period = 1
        val done = CountDownLatch(1)
        // Waits until a task queued on AppExecutors has run, then 200 ms more, giving any work
        // started by the period change time to fail.
        AppExecutors.execute { done.countDown() }
        done.await(5, TimeUnit.SECONDS)
        Thread.sleep(200)
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertNull(error)
    }
}
