/*
 * Declares the Retrofit station endpoints: the short list and one full station.
 */
package ru.gartelor.sources.stations

import retrofit2.http.GET
import retrofit2.http.Path
import ru.gartelor.sources.stations.entities.StationEntity
import ru.gartelor.sources.stations.entities.StationShortEntity

interface StationsApi {

    @GET("stations")
    suspend fun getStations(): List<StationShortEntity>

    /**
     * The id fills the path, so 42 requests station/42.
     */
    @GET("station/{id}")
    suspend fun getStation(@Path("id") id: Long): StationEntity
}
