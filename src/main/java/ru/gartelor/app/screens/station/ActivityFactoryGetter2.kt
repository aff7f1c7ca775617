/*
 * Hands out the default ViewModelProvider.Factory of the fragment's activity each time it is
 * called.
 */
package ru.gartelor.app.screens.station

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

public class ActivityFactoryGetter2 : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelProvider.Factory> {
    private val fragment : Fragment
    public constructor(fragment : Fragment){
        this.fragment = fragment
    }
    public override fun invoke() : ViewModelProvider.Factory {
        // Fails with IllegalStateException if no activity is attached.
        return this.fragment.requireActivity().defaultViewModelProviderFactory
    }

}
