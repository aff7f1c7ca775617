/*
 * Handles each location batch by moving a single map marker to the newest position and storing
 * that position in the fragment's mLatLng. The marker lives in a Ref holder passed in by the
 * creator. The old marker is removed before a new one is added, and the holder then points at the
 * new one.
 */
package ru.gartelor.app.screens.station

import android.location.Location

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlin.jvm.internal.Ref

import ru.gartelor.R

internal class LocationUpdateCallback : LocationCallback {
    /**
     * element starts as whatever the creator set; after each non-empty result it holds the marker
     * returned by addMarker.
     */
    private var currLocationMarker: Ref.ObjectRef<Marker?>
    private var fragment: StationMapFragment

    constructor(currLocationMarker: Ref.ObjectRef<Marker?>, fragment: StationMapFragment) {
        this.currLocationMarker = currLocationMarker
        this.fragment = fragment
    }

    public override fun onLocationResult(locationResult: LocationResult) {
        if (!locationResult.locations.isEmpty()) {
            // Only the newest location of a batch is used; earlier ones in the same batch are
            // dropped.
            val location: Location = locationResult.locations.last()

            if (currLocationMarker.element != null) {
                currLocationMarker.element?.remove()
            }

            fragment.mLatLng = LatLng(location.latitude, location.longitude)

            val latLng = LatLng(location.latitude, location.longitude)
            val markerOptions =
                MarkerOptions()
            markerOptions.position(latLng)
            markerOptions.title(fragment.resources.getString(R.string.you))
            val drawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_car)
            val bitmap = drawable?.toBitmap()
            // If the car drawable cannot be loaded, the descriptor stays null and is still passed
            // to icon.
            val bitmapDescriptor = bitmap?.let {
                BitmapDescriptorFactory.fromBitmap(bitmap)
            }
            markerOptions.icon(bitmapDescriptor)
            currLocationMarker.element = fragment.mMap.addMarker(markerOptions)

        }
    }


}
