/*
 * Supplies the host activity's default ViewModel factory each time it is invoked, so view models
 * are built by the activity's factory.
 */
package ru.gartelor.app.screens.profile

import androidx.fragment.app.Fragment

public class ProfileFragmentActivityFactoryProducer(
    private val thisActivityViewModels: Fragment
) : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelProvider.Factory> {
    override public operator fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
      return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }
}
