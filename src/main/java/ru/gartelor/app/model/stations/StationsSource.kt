/*
 * Suspending contract for loading the station list and a single station by id.
 */
package ru.gartelor.app.model.stations

import ru.gartelor.app.model.stations.entities.Station
import ru.gartelor.app.model.stations.entities.StationShort

interface StationsSource {
    suspend fun getStations() : List<StationShort>
    suspend fun getStation(id: Long) : Station
}
