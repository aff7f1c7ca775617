/*
 * Handles a LocationSettingsResponse without reading it and sets the location button icon.
 */
package ru.gartelor.app.screens.station

import com.google.android.gms.location.LocationSettingsResponse

import ru.gartelor.R

internal class LocationPermissionCamera1(fragment: StationMapFragment) : Function1<LocationSettingsResponse?, Unit> {
    private val fragment = fragment
    override fun invoke(p1: LocationSettingsResponse?) {
        // Skipped while mLatLng is null, so the camera stays put until a position is known.
        fragment.mLatLng?.let {
            fragment.moveCam(it, 40f)
        }
        fragment.binding.btnLocation.setImageResource(R.drawable.ic_new_geo_location)
    }
}
