/*
 * Robolectric tests of the map's location button. With the permissions granted, a simulated GPS
 * fix must appear as the single marker titled with R.string.you, and a second press must centre
 * the camera on that marker. Without the permissions, each press asks again. The test denies every
 * request and expects the counter in settings to reach 2 with no dialog shown, then expects the
 * third refusal to show the warning dialog that offers the settings.
 */
package ru.gartelor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.gartelor.app.Singletons
import ru.gartelor.app.screens.MapsActivity
import ru.gartelor.app.screens.station.StationMapFragment

@RunWith(RobolectricTestRunner::class)
class MyLocationTest {

    @Test
    fun aLocationFixBecomesTheYouMarkerAndTheButtonCentresOnIt() {
        val activity = TestApp.launch().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val map = TestApp.currentFragment(activity) as StationMapFragment
        map.binding.btnLocation.performClick()
        TestApp.settle()

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.70; longitude = 37.50; time = System.currentTimeMillis() }
        shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        TestApp.settle()
        // single also fails if more than one marker carries the you title.
        val you = map.mMap.markers.single { it.title == activity.getString(R.string.you) }
        assertEquals(55.70, you.position.latitude, 0.0)

        map.binding.btnLocation.performClick()
        assertEquals(you.position, map.mMap.cameraPosition.target)
    }

    private fun MapsActivity.refuseLocation() {
        (TestApp.currentFragment(this) as StationMapFragment).binding.btnLocation.performClick()
        // Answers the last permission request as the system would, with every requested permission
        // denied.
        val request = shadowOf(this).lastRequestedPermission
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        TestApp.settle(5)
    }

    @Test
    fun theThirdRefusalOffersTheSettings() {
        val activity = TestApp.launch().get()
        activity.refuseLocation()
        activity.refuseLocation()
        // permissionLocation counts the refusals: after two it is 2, and no dialog has been shown
        // yet.
        assertEquals(2, Singletons.appSettings.permissionLocation)
        assertNull(TestApp.dialogMessage())
        activity.refuseLocation()
        assertEquals(activity.getString(R.string.warning_text), TestApp.dialogMessage())
    }
}
