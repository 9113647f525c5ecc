/*
 * Drives the player channels through the messenger on a Robolectric activity. A listen call starts
 * the notification service, a button press there reaches Dart as a JSON event, and a rest
 * countdown turns into timer display values. RxJava's computation scheduler is swapped for a
 * TestScheduler, so timer ticks only happen when the test advances it.
 */
package app.workout

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.player.service.WorkoutPlayerNotificationService
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.TimerDisplay
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlayerChannelsTest {
    private val ticks = TestScheduler()
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val messenger = BinaryMessenger().also { PlayerChannels(it, activity) }

    /**
     * Every computation scheduler the timer code asks for becomes the shared test scheduler.
     * tearDown resets this so later tests get real schedulers.
     */
    @Before
    fun setUp() = RxJavaPlugins.setComputationSchedulerHandler { ticks }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Builds the map a Dart listen call carries: one exercise with one empty set, and a weight set
     * at position 0 with the given status and timer state.
     */
    private fun playerMessage(status: String, timer: HashMap<String, Any>) = hashMapOf<String, Any>(
        "playedExercise" to hashMapOf<String, Any>("name" to "Squat", "photos" to listOf<Any>(), "sets" to listOf(hashMapOf<String, Any>())),
        "playedSet" to hashMapOf<String, Any>("runtimeType" to "weightSetPlayer", "position" to 0, "status" to status, "reps" to 5, "weight" to 80.0),
        "timerState" to timer,
    )

    @Test
    fun aDonePressInTheNotificationReachesDartAsAnEvent() {
        val events = ArrayList<Any?>()
        messenger.setDartHandler("com.gartanex.gartanex/player_downstream") { call, _ -> events.add(call.arguments) }
        val countUp = hashMapOf<String, Any>("runtimeType" to "countUp", "startTimeInMillis" to System.currentTimeMillis())
        messenger.sendToPlatform("com.gartanex.gartanex/player_downstream", MethodCall("listen", playerMessage("started", countUp)), null)

        // Android starts the service the stream asked for; the user presses Done in its notification
        val service = Robolectric.buildService(WorkoutPlayerNotificationService::class.java,
            shadowOf(activity).nextStartedService).create().startCommand(0, 1).get()
        val notifications = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // actions[0] is the first notification button. Its saved intent is fed back into the same
        // service as a second start command.
        val done = shadowOf(notifications).getNotification(WorkoutPlayerNotificationService.NOTIFICATION_ID).actions[0]
        service.onStartCommand(shadowOf(done.actionIntent).savedIntent, 0, 2)

        assertEquals(listOf("""{"event":"DONE_SET_EXPANDED"}"""), events)
    }

    @Test
    fun aCountDownTimerShowsItsSpanThenTicksDownToTheTimeLeft() {
        val now = System.currentTimeMillis()
        // Started 10 s ago and ending in 1.9 s: the first value shows the whole 11.9 s span as
        // 00:11. After one 100 ms tick it shows the time left, about 1.8 s, as 00:02.
        val countDown = hashMapOf<String, Any>("runtimeType" to "countDown", "startTimeInMillis" to now - 10_000, "endTimeInMillis" to now + 1_900)
        messenger.sendToPlatform("com.gartanex.gartanex/player_downstream", MethodCall("listen", playerMessage("rest", countDown)), null)
        val timer = (activity.application as GartaNexApp).component!!.timerStateFlowable().test()

        ticks.advanceTimeBy(100, TimeUnit.MILLISECONDS)
        // Drains the main looper so that values posted there after the tick reach the subscriber.
        shadowOf(Looper.getMainLooper()).idle()

        timer.assertValues(TimerDisplay("00:11", TimerDisplay.Phase.REST), TimerDisplay("00:02", TimerDisplay.Phase.REST))
    }
}
