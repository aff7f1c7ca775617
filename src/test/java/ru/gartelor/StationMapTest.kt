/*
 * Robolectric tests of the map screen, each launching MapsActivity with no account signed in and
 * reading the StationMapFragment's map. Markers are expected in the order in which the test
 * backend lists its stations. A marker tap is simulated by calling the map's marker listener
 * directly. The last test removes the active network before launch and expects the
 * connection_error dialog.
 */
package ru.gartelor

import android.content.Context
import android.net.ConnectivityManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.gartelor.app.screens.station.StationMapFragment
import ru.gartelor.app.screens.station.StationViewModel

@RunWith(RobolectricTestRunner::class)
class StationMapTest {

    /**
     * launch returns only after TestApp.settle has run, so the station list has arrived before a
     * test reads the markers.
     */
    private fun map(): StationMapFragment =
        TestApp.currentFragment(TestApp.launch().get()) as StationMapFragment

    @Test
    fun stationsFromTheBackendBecomeMarkers() {
        val markers = map().mMap.markers
        assertEquals(listOf("Москва, Тверская ул., 1", "Москва, ул. Петровка, 12", "Москва, Волхонка, 5"),
            markers.map { it.title })
        // Zero tolerance, so the latitude must come through from the backend data unchanged.
        assertEquals(55.7601, markers[1].position.latitude, 0.0)
    }

    @Test
    fun tappingAMarkerOpensThatStationInTheSheet() {
        val fragment = map()
        val marker = fragment.mMap.markers[1]
        fragment.mMap.onMarkerClickListener!!.onMarkerClick(marker)
        // Forty rounds of about 50 ms each, twice the default, so the station's own request can be
        // answered and handled.
        TestApp.settle(40)

        val sheet = fragment.infoStationBinding
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet.root).state)
        val station = fragment.activityViewModels<StationViewModel>().station.value!!
        // Marker index 1 corresponds to station id 2, so list positions and ids differ.
        assertEquals(2, station.id)
        assertEquals(5, sheet.serviceRecyclerView.adapter!!.itemCount)
        assertEquals(2, sheet.rvPumpsAndFlues.adapter!!.itemCount)
        assertNotNull(sheet.imagePreview.drawable)
        // The camera is expected to centre on the tapped marker.
        assertEquals(marker.position, fragment.mMap.cameraPosition.target)
    }

    @Test
    fun withNoNetworkTheMapShowsTheConnectionError() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the app sees no connection before the map tries to load.
        shadowOf(cm).setActiveNetworkInfo(null)
        map()
        val text = RuntimeEnvironment.getApplication().getString(R.string.connection_error)
        assertEquals(text, TestApp.dialogMessage())
    }

    /**
     * Reads the view model scoped to the hosting activity, so the test sees the instance that is
     * stored for the whole activity.
     */
    private inline fun <reified T : androidx.lifecycle.ViewModel> StationMapFragment.activityViewModels() =
        androidx.lifecycle.ViewModelProvider(requireActivity())[T::class.java]
}
