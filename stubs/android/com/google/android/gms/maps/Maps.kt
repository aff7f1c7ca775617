// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services host that Robolectric lacks. The map fragment hands a map object to onMapReady; the map
// keeps its markers, camera, overlays and listeners. Only the members the app calls.
package com.google.android.gms.maps

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

open class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    /**
     * Unlike the real fragment, which draws the map, this returns an empty tinted frame.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4)) }

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

class UiSettings {
    var isCompassEnabled = true
    var isMyLocationButtonEnabled = true
}

class CameraUpdate internal constructor(val position: CameraPosition)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(CameraPosition(latLng, zoom))
}

class GoogleMap internal constructor() {
    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    var mapType: Int = MAP_TYPE_NORMAL
    val uiSettings = UiSettings()
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    var minZoomPreference = 2f
        private set
    var maxZoomPreference = 21f
        private set
    /**
     * The real GoogleMap exposes no marker or overlay list; these let a test read what was added.
     */
    val markers = mutableListOf<Marker>()
    val tileOverlays = mutableListOf<TileOverlay>()
    var onMarkerClickListener: OnMarkerClickListener? = null
        private set

    fun addMarker(options: MarkerOptions): Marker? =
        Marker(options.position, options.title, options.icon, options.alpha) { markers.remove(it) }
            .also { markers.add(it) }

    fun addTileOverlay(options: TileOverlayOptions): TileOverlay? =
        TileOverlay(options.tileProvider).also { tileOverlays.add(it) }

    fun setMinZoomPreference(zoom: Float) { minZoomPreference = zoom }

    fun setMaxZoomPreference(zoom: Float) { maxZoomPreference = zoom }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) { onMarkerClickListener = listener }

    /**
     * The real map moves the camera over an animation; here cameraPosition jumps at once, with
     * zoom clamped to the preferences.
     */
    fun animateCamera(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.position.target,
            update.position.zoom.coerceIn(minZoomPreference, maxZoomPreference))
    }

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_TERRAIN = 3
        const val MAP_TYPE_HYBRID = 4
    }
}
