/*
 * Builds NavDirections for the two actions that leave the station map. The companion factories
 * wrap their arguments in private data classes, and the navigation component reads actionId and
 * arguments from those objects. Each read of the arguments property builds a fresh Bundle from the
 * stored fields, so the direction objects hold no Bundle state of their own.
 */
package ru.gartelor.app.screens.station

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import ru.gartelor.R
import ru.gartelor.app.model.StationData

class StationMapFragmentDirections private constructor() {
    private data class ActionMapFragmentToProfileFragment(val pushType: Int = 0) : NavDirections {
        override val actionId: Int = R.id.action_mapFragment_to_profileFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("pushType", this.pushType)
                return result
            }
    }

    private data class NavigateToPaymentFragment(val stationData: StationData) : NavDirections {
        override val actionId: Int = R.id.navigateToPaymentFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // StationData is stored as Parcelable if its class implements that interface,
                // otherwise as Serializable. Parcelable is checked first, so it wins when both
                // apply. The check runs on the class at runtime, so a class with neither interface
                // throws only when arguments is read, not when the direction is created.
                if (Parcelable::class.java.isAssignableFrom(StationData::class.java)) {
                    result.putParcelable("station_data", this.stationData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(StationData::class.java)) {
                    result.putSerializable("station_data", this.stationData as Serializable)
                } else {
                    throw UnsupportedOperationException(StationData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        fun navigateToPaymentFragment(stationData: StationData): NavDirections {
            return NavigateToPaymentFragment(stationData)
        }

        fun actionMapFragmentToProfileFragment(pushType: Int = 0): NavDirections {
            return ActionMapFragmentToProfileFragment(pushType)
        }
    }
}
