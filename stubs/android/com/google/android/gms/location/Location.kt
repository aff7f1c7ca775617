// Stand-in for Google Play services location (com.google.android.gms.location), which needs the
// Play services host that Robolectric lacks. The fused client hands on to the platform
// LocationManager, so a location set there reaches the LocationCallback. Only the members the app
// calls; Task and the API exceptions are the real ones that Firebase brings.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class LocationRequest private constructor() {
    var interval: Long = 0
    var fastestInterval: Long = 0
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        fun create() = LocationRequest()
    }
}

class LocationResult(val locations: List<Location>)

open class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

class LocationSettingsRequest private constructor(val requests: List<LocationRequest>) {
    class Builder {
        private val requests = mutableListOf<LocationRequest>()
        fun addLocationRequest(request: LocationRequest) = apply { requests.add(request) }
        fun build() = LocationSettingsRequest(requests.toList())
    }
}

class LocationSettingsResponse internal constructor()

class SettingsClient internal constructor(private val manager: LocationManager) {
    /** Succeeds while the device's location is on. */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        if (manager.isLocationEnabled) Tasks.forResult(LocationSettingsResponse())
        else Tasks.forException(ApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED)))
}

class FusedLocationProviderClient internal constructor(private val manager: LocationManager) {
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void?> {
        removeLocationUpdates(callback)
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners[callback] = listener
        for (provider in manager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }) {
            // Uses fastestInterval as the minimum time and ignores interval and priority, which
            // the real fused client honours.
            manager.requestLocationUpdates(provider, request.fastestInterval, 0f, listener,
                looper ?: Looper.getMainLooper())
        }
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}

object LocationServices {
    private fun manager(context: Context) =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(manager(context))

    fun getSettingsClient(context: Context) = SettingsClient(manager(context))
}
