/*
 * Wraps either a station pump or a station fuel, so both can sit in one list and one adapter.
 */
package ru.gartelor.app.screens.station

import ru.gartelor.app.model.stations.entities.StationFuel
import ru.gartelor.app.model.stations.entities.StationPump

sealed class PumpsAndFluesData {
    data class Pump(val pumps: StationPump): PumpsAndFluesData()
    data class Flue(val flues: StationFuel): PumpsAndFluesData()
}
