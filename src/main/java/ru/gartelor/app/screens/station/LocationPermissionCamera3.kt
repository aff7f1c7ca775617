/*
 * Ignores the LocationSettingsResponse it receives and always swaps the location button icon.
 */
package ru.gartelor.app.screens.station

import com.google.android.gms.location.LocationSettingsResponse

import ru.gartelor.R

internal class LocationPermissionCamera3(fragment : StationMapFragment) : Function1<LocationSettingsResponse?, Unit> {
    private val fragment : StationMapFragment = fragment
    override fun invoke(p1: LocationSettingsResponse?) {
        // The camera moves only when the fragment already holds a position; a null mLatLng leaves
        // the map where it is.
        fragment.mLatLng?.let {
            fragment.moveCam(it, 40f)
        }
        fragment.binding.btnLocation.setImageResource(R.drawable.ic_new_geo_location)
    }
}
