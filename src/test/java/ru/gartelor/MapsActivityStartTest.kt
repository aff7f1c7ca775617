/*
 * Checks a plain launch: the map fragment is current, its station bottom sheet is collapsed, and
 * the application's curActivity refers to the launched activity.
 */
package ru.gartelor

import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.gartelor.app.screens.station.StationMapFragment

@RunWith(RobolectricTestRunner::class)
class MapsActivityStartTest {

    @Test
    fun launcherStartsOnTheMapWithTheSheetCollapsed() {
        val activity = TestApp.launch().get()

        val current = TestApp.currentFragment(activity)
        assertTrue(current is StationMapFragment)
        val sheet = current!!.requireView().findViewById<android.view.View>(R.id.bottomSheetContainer)!!
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheet).state)
        // EnergyApp.curActivity must already be set by the time the launch returns.
        assertSame(activity, ru.gartelor.app.EnergyApp.curActivity)
    }
}
