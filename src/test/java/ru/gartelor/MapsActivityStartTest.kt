package ru.gartelor

import android.content.Intent
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.gartelor.app.screens.MapsActivity
import ru.gartelor.app.screens.station.StationMapFragment

@RunWith(RobolectricTestRunner::class)
class MapsActivityStartTest {

    @Test
    fun launcherStartsOnTheMapWithTheSheetCollapsed() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MapsActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val host = activity.supportFragmentManager.findFragmentById(R.id.containerView) as NavHostFragment
        val current = host.childFragmentManager.primaryNavigationFragment
        assertTrue(current is StationMapFragment)
        val sheet = current!!.requireView().findViewById<android.view.View>(R.id.bottomSheetContainer)!!
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheet).state)
    }
}
