/*
 * Sets the state label to the save_up string, then suspends while
 * Utils.repeatShowHideViewsSmoothly runs on that label inside the point-state container.
 */
package ru.gartelor.app.screens.station

import ru.gartelor.R
import ru.gartelor.utils.Utils

internal class SavePointStateAnimation(private val fragment: StationMapFragment) {
    suspend fun animate() {
        fragment.infoStationBinding.tvStatePoint.text = fragment.resources.getString(R.string.save_up)
        Utils.repeatShowHideViewsSmoothly(3000L, fragment.infoStationBinding.clPointState, fragment.infoStationBinding.tvStatePoint, 2)
    }
}
