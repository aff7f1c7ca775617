/*
 * Holds process-wide map settings: a fixed tile size, zoom bounds and a tile URL template filled
 * with x, y and zoom in that order, plus a mutable current zoom and last position.
 */
package ru.gartelor.utils

import android.location.Location

object MapData {
    const val tileSize = 512
    const val minMapZoom = 2f
    const val maxMapZoom = 18f
    var currentZoom = 9.3f
    const val defaultZoom = 9.3f
    const val tileUrl =
        "https://tile0.maps.2gis.com/tiles?x=%d&y=%d&z=%d&v=1&r=g&ts=online_hd"

    var longitude: Double = 82.925891
    var latitude: Double = 54.967311
    var lastLocation: Location? = null
}
