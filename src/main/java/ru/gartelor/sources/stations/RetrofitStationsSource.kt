/*
 * Implements StationsSource over HTTP: it calls StationsApi and converts each response entity into
 * an app model object. Every request runs inside wrapRetrofitExceptions, inherited from
 * BaseRetrofitSource.
 */
package ru.gartelor.sources.stations

import ru.gartelor.app.model.stations.StationsSource
import ru.gartelor.app.model.stations.entities.Station
import ru.gartelor.app.model.stations.entities.StationShort
import ru.gartelor.sources.base.BaseRetrofitSource
import ru.gartelor.sources.base.RetrofitConfig

class RetrofitStationsSource(config: RetrofitConfig) : BaseRetrofitSource(config), StationsSource {

    /**
     * Built once per instance from the retrofit client that the base class creates from the
     * config.
     */
    private val stationsApi = retrofit.create(StationsApi::class.java)

    override suspend fun getStations(): List<StationShort> = wrapRetrofitExceptions {
        stationsApi.getStations().map { it.toStationShort() }
    }

    override suspend fun getStation(id: Long): Station = wrapRetrofitExceptions {
        stationsApi.getStation(id).toStation()
    }
}
