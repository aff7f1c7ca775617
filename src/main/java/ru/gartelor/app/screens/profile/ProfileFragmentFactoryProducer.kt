/*
 * Chooses the ViewModel factory for the profile screen from a lazily obtained store owner, falling
 * back to the fragment's own default factory.
 */
package ru.gartelor.app.screens.profile

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

public class ProfileFragmentFactoryProducer(
    private val thisViewModels: Fragment, 
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : kotlin.jvm.functions.Function0<ViewModelProvider.Factory> {
    override public operator fun invoke(): ViewModelProvider.Factory   {
        val owner = ownerDelegate.value
        // Any owner that does not implement HasDefaultViewModelProviderFactory gets the fragment's
        // factory instead.
        return if(owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            thisViewModels.defaultViewModelProviderFactory
        }
    }

}
