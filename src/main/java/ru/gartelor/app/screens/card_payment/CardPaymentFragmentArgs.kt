/*
 * Converts the card payment screen's single required StationData argument between a typed object
 * and either a Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write it under the
 * key "station_data", and fromBundle and fromSavedStateHandle read that same key back, so the key
 * must match across all four methods. Every path checks at runtime whether StationData is
 * Parcelable or Serializable and throws UnsupportedOperationException if it is neither.
 */
package ru.gartelor.app.screens.card_payment

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import ru.gartelor.app.model.StationData

data class CardPaymentFragmentArgs(
  val stationData: StationData
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested before Serializable, so a StationData implementing both is stored as a
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(StationData::class.java)) {
      result.putParcelable("station_data", this.stationData as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(StationData::class.java)) {
      result.putSerializable("station_data", this.stationData as Serializable)
    } else {
      throw UnsupportedOperationException(StationData::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    // Same order and key as toBundle, so a handle built here can be read back by
    // fromSavedStateHandle.
    if (Parcelable::class.java.isAssignableFrom(StationData::class.java)) {
      result.set("station_data", this.stationData as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(StationData::class.java)) {
      result.set("station_data", this.stationData as Serializable)
    } else {
      throw UnsupportedOperationException(StationData::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CardPaymentFragmentArgs {
      // The class loader is set before reading so the Bundle can rebuild StationData from its
      // stored form.
      bundle.classLoader = CardPaymentFragmentArgs::class.java.classLoader
      val __stationData : StationData?
      if (bundle.containsKey("station_data")) {
        if (Parcelable::class.java.isAssignableFrom(StationData::class.java) ||
            Serializable::class.java.isAssignableFrom(StationData::class.java)) {
          // The cast is to a nullable type, so a stored null gets through here and is rejected by
          // the null check below with an IllegalArgumentException.
          __stationData = bundle.get("station_data") as StationData?
        } else {
          throw UnsupportedOperationException(StationData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__stationData == null) {
          throw IllegalArgumentException("Argument \"station_data\" is marked as non-null but was passed a null value.")
        }
      } else {
        // No default exists for this argument, so a Bundle without the key cannot produce args.
        throw IllegalArgumentException("Required argument \"station_data\" is missing and does not have an android:defaultValue")
      }
      return CardPaymentFragmentArgs(__stationData)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CardPaymentFragmentArgs {
      val __stationData : StationData?
      if (savedStateHandle.contains("station_data")) {
        if (Parcelable::class.java.isAssignableFrom(StationData::class.java) ||
            Serializable::class.java.isAssignableFrom(StationData::class.java)) {
          __stationData = savedStateHandle.get<StationData?>("station_data")
        } else {
          throw UnsupportedOperationException(StationData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__stationData == null) {
          throw IllegalArgumentException("Argument \"station_data\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"station_data\" is missing and does not have an android:defaultValue")
      }
      return CardPaymentFragmentArgs(__stationData)
    }
  }
}
