/*
 * Supplies a fragment's arguments Bundle on demand and throws IllegalStateException when the
 * fragment has none set.
 */
package ru.gartelor.app.screens.station

import android.os.Bundle

import androidx.fragment.app.Fragment

class StationMapFragmentNavArgsLambda(
    private val thisNavArgs: Fragment
) : Function0<Bundle> {
    override operator fun invoke(): Bundle {
        val result = thisNavArgs.arguments
        if (result != null) {
            return result
        } else {
            throw IllegalStateException("Fragment $thisNavArgs has null arguments")
        }
    }
}
