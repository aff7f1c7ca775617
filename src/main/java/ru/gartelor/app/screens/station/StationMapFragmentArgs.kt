/*
 * Carries one boolean navigation argument, isShowAlert, between Bundle and SavedStateHandle forms.
 * Each to-method writes it under the same key, and each from-method reads it back. When the key is
 * absent, both from-methods fall back to true, which matches the constructor default.
 */
package ru.gartelor.app.screens.station

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class StationMapFragmentArgs(val isShowAlert: Boolean = true) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isShowAlert", this.isShowAlert)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("isShowAlert", this.isShowAlert)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StationMapFragmentArgs {
            bundle.classLoader = StationMapFragmentArgs::class.java.classLoader
            val isShowAlert = if (bundle.containsKey("isShowAlert")) {
                bundle.getBoolean("isShowAlert")
            } else {
                true
            }
            return StationMapFragmentArgs(isShowAlert)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): StationMapFragmentArgs {
            // A key that is present but holds null is rejected with an exception. An absent key is
            // defaulted to true instead.
            val isShowAlert = if (savedStateHandle.contains("isShowAlert")) {
                val result = savedStateHandle.get<Boolean?>("isShowAlert")
                    ?: throw IllegalArgumentException("Argument \"isShowAlert\" of type boolean does not support null values")
                result
            } else {
                true
            }
            return StationMapFragmentArgs(isShowAlert)
        }
    }
}
