/*
 * Passes station requests straight through to the injected StationsSource, adding no caching or
 * mapping of its own.
 */
package ru.gartelor.app.model.stations

import ru.gartelor.app.model.stations.entities.Station
import ru.gartelor.app.model.stations.entities.StationShort

class StationsRepository(private val stationsSource: StationsSource) {
    suspend fun stations() : List<StationShort> = stationsSource.getStations()
    suspend fun station(id: Long) : Station = stationsSource.getStation(id)
}
