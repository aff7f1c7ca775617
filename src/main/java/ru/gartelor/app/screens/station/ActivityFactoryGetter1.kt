/*
 * Returns the hosting activity's default ViewModelProvider.Factory, read fresh on each invoke.
 */
package ru.gartelor.app.screens.station

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

public class ActivityFactoryGetter1 : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelProvider.Factory> {
    private val fragment : Fragment
    public constructor(fragment : Fragment){
        this.fragment = fragment
    }
    public override fun invoke() : ViewModelProvider.Factory {
        // Throws IllegalStateException when the fragment is not attached to an activity.
        return this.fragment.requireActivity().defaultViewModelProviderFactory
    }

}
