/*
 * Checks the app's WorkManager constraint controllers, their change handler and listener-removal
 * task, the ripple drawable helpers and the thread-local random provider under Robolectric. The
 * constraint tests share CountingTracker, whose executor runs tasks inline and which counts
 * stopTracking calls. Published ConstraintsState values are collected through a produce channel,
 * so the handler's sends can be read back in order.
 */
package app

import android.content.Context
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import androidx.appcompat.view.ContextThemeWrapper
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.drawable.RippleDrawableState
import app.drawable.RippleDrawableWrapper
import app.drawable.RippleUtils
import app.random.ThreadLocalRandomProvider
import app.work.constraints.ConstraintChangeHandler
import app.work.constraints.ConstraintController
import app.work.constraints.NetworkMeteredController
import app.work.constraints.NetworkNotRoamingController
import app.work.constraints.RemoveTrackerListenerTask
import app.work.constraints.SwitchConstraintController
import com.google.android.material.shape.MaterialShapeDrawable
import java.util.concurrent.ThreadLocalRandom
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import systems.zendarex.easysms.R

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs each executor task on the calling thread, so listener changes take effect before the
     * next statement. readSystemState answers false and startTracking does nothing, which leaves
     * stops as the one observable effect.
     */
    class CountingTracker(context: Context) : ConstraintTracker<Any>(context, WorkManagerTaskExecutor { it.run() }) {
        var stops = 0
        override fun readSystemState(): Any = false
        override fun startTracking() {}
        override fun stopTracking() { stops++ }
    }

    /**
     * Gives a WorkSpec a fixed id and worker name, since only its constraints matter to the
     * controllers.
     */
    private fun spec(constraints: Constraints) = WorkSpec("id", "Worker").apply { this.constraints = constraints }
    private fun network(type: NetworkType) = spec(Constraints.Builder().setRequiredNetworkType(type).build())
    /**
     * Constraints.NONE requires nothing, so each controller below must report it as not
     * constrained.
     */
    private val none = spec(Constraints.NONE)

    @Test
    fun controllersReadTheirConstraintAndValue() {
        val tracker = CountingTracker(app)
        // The cast is unchecked and only changes the static type, because generics are erased at
        // run time.
        val metered = NetworkMeteredController(tracker as ConstraintTracker<NetworkState>)
        assertEquals(listOf(true, false), listOf(metered.isConstrained(network(NetworkType.METERED)), metered.isConstrained(none)))
        // NetworkState takes connected, validated, metered and not-roaming flags in that order. A
        // connected metered network meets the metered requirement (false), and a connected
        // unmetered one does not (true).
        assertEquals(listOf(false, true), listOf(NetworkState(true, false, true, false), NetworkState(true, true, false, true)).map(metered::isValueConstrained))
        val roaming = NetworkNotRoamingController(tracker as ConstraintTracker<NetworkState>)
        assertEquals(listOf(true, false), listOf(roaming.isConstrained(network(NetworkType.NOT_ROAMING)), roaming.isConstrained(none)))
        // The fourth flag decides here: not roaming (true) passes, and roaming (false) blocks.
        assertEquals(listOf(false, true), listOf(NetworkState(true, false, true, true), NetworkState(true, true, true, false)).map(roaming::isValueConstrained))

        // The second argument picks which constraint the switch controller reads. Each block pairs
        // a number with the spec it is expected to match.
        val charging = SwitchConstraintController(tracker, 0)
        assertEquals(listOf(true, false), listOf(charging.isConstrained(spec(Constraints.Builder().setRequiresCharging(true).build())), charging.isConstrained(none)))
        // For this controller the tracked value is a plain Boolean: true passes and false blocks.
        assertEquals(listOf(false, true), listOf(true, false).map(charging::isValueConstrained))
        val connected = SwitchConstraintController(tracker, 2)
        assertEquals(listOf(true, false), listOf(connected.isConstrained(network(NetworkType.CONNECTED)), connected.isConstrained(none)))
        // Both states are connected. The second is not validated, and it is expected to block.
        assertEquals(listOf(false, true), listOf(NetworkState(true, true, true, false), NetworkState(true, false, false, true)).map(connected::isValueConstrained))
        val unmetered = SwitchConstraintController(tracker, 3)
        // Both UNMETERED and TEMPORARILY_UNMETERED requirements are matched, while METERED is not.
        assertEquals(listOf(true, true, false), listOf(NetworkType.UNMETERED, NetworkType.TEMPORARILY_UNMETERED, NetworkType.METERED).map { unmetered.isConstrained(network(it)) })
        // The metered flag decides here: the unmetered state passes even though it is unvalidated,
        // and the metered one blocks.
        assertEquals(listOf(false, true), listOf(NetworkState(true, false, false, false), NetworkState(true, true, true, true)).map(unmetered::isValueConstrained))
        val storage = SwitchConstraintController(tracker, 4)
        // The list mixes types: the controller must match a storage-not-low spec and report
        // priority 9.
        assertEquals(listOf(true, 9), listOf(storage.isConstrained(spec(Constraints.Builder().setRequiresStorageNotLow(true).build())), storage.priority))
    }

    @Test
    fun changeHandlerPublishesTheState() {
        val controller: ConstraintController = SwitchConstraintController(CountingTracker(app), 0)
        val states = runBlocking {
            // UNLIMITED capacity keeps each send from suspending, so the producer finishes without
            // waiting for the reads.
            produce<ConstraintsState>(capacity = Channel.UNLIMITED) {
                ConstraintChangeHandler(controller, this).apply { onConstraintChanged(false); onConstraintChanged(true) }
            }.let { listOf(it.receive(), it.receive()) }
        }
        // false is expected to publish ConstraintsNotMet(6) and true to publish ConstraintsMet, in
        // call order.
        assertEquals(listOf(ConstraintsState.ConstraintsNotMet(6), ConstraintsState.ConstraintsMet), states)
    }

    @Test
    fun trackingStopsWithTheLastListener() {
        val tracker = CountingTracker(app)
        val controller = SwitchConstraintController(tracker, 0)
        runBlocking {
            // consumeEach below drains the channel, so runBlocking waits for this block and its
            // assertions run inside it.
            produce<ConstraintsState>(capacity = Channel.UNLIMITED) {
                val first = ConstraintChangeHandler(controller, this)
                val second = ConstraintChangeHandler(controller, this)
                tracker.addListener(first)
                tracker.addListener(second)
                // Removing the same handler twice must not count as a second removal. Tracking
                // keeps running while the other listener is still registered.
                RemoveTrackerListenerTask(controller, first).invoke()
                RemoveTrackerListenerTask(controller, first).invoke()
                assertEquals(0, tracker.stops)
                // The tracker stops only when the last listener leaves, and it stops exactly once.
                RemoveTrackerListenerTask(controller, second).invoke()
                assertEquals(1, tracker.stops)
            }.consumeEach { }
        }
    }

    @Test
    fun rippleTakesTheThemeHighlightAndStatesCopy() {
        val themed = ContextThemeWrapper(app, R.style.AppTheme)
        // The attribute is expected to resolve to a resource id, which the assertion reads as a
        // colour state list.
        val highlight = TypedValue().also { themed.theme.resolveAttribute(R.attr.colorControlHighlight, it, true) }
        val ripple = RippleUtils.createDrawable(themed, 4) as RippleDrawable
        // The ripple's colour is read by reflection from the private mColor field of its constant
        // state.
        val color = ReflectionHelpers.getField<Any>(ripple.constantState, "mColor") as android.content.res.ColorStateList
        assertEquals(themed.getColorStateList(highlight.resourceId).defaultColor, color.defaultColor)

        val state = RippleDrawableState().apply { drawable = MaterialShapeDrawable() }
        val wrapper = state.newDrawable() as RippleDrawableWrapper
        // newDrawable must give each wrapper its own shape drawable, so that setting one wrapper's
        // bounds or alpha cannot touch another's.
        assertNotSame(state.drawable, wrapper.state.drawable)
        assertSame(wrapper.state, wrapper.constantState)
    }

    @Test
    fun randomComesFromTheCallingThread() {
        val provider = ThreadLocalRandomProvider()
        // impl must return the ThreadLocalRandom of whichever thread reads it, not one captured
        // when the provider was built. The second thread checks this after the provider was made
        // on the test thread.
        assertSame(ThreadLocalRandom.current(), provider.impl)
        var other: Pair<Any, Any>? = null
        // join makes the pair written by the other thread visible before it is read.
        Thread { other = ThreadLocalRandom.current() to provider.impl }.apply { start(); join() }
        assertSame(other!!.first, other!!.second)
    }
}
