/*
 * Sets the state label to the write_off_point string, then suspends while
 * Utils.repeatShowHideViewsSmoothly runs on that label within the point-state container.
 */
package ru.gartelor.app.screens.station

import ru.gartelor.R
import ru.gartelor.utils.Utils

internal class WriteOffPointStateAnimation(private val fragment: StationMapFragment) {
    suspend fun animate() {
        fragment.infoStationBinding.tvStatePoint.text = fragment.resources.getString(R.string.write_off_point)
        Utils.repeatShowHideViewsSmoothly(3000L, fragment.infoStationBinding.clPointState,  fragment.infoStationBinding.tvStatePoint, 2)
    }
}
