/*
 * Delegates to Utils.repeatShowHideViewsSmoothly for the empty-points view in the point-state
 * container, suspending until that call returns.
 */
package ru.gartelor.app.screens.station

import ru.gartelor.utils.Utils

internal class EmptyPointsAnimation(private val fragment: StationMapFragment) {
    suspend fun animate() {
        Utils.repeatShowHideViewsSmoothly(3000L, fragment.infoStationBinding.clPointState, fragment.infoStationBinding.llEmptyPoints, 2)
    }
}
