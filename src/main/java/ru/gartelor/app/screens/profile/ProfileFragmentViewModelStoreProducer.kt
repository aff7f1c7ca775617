/*
 * Returns the ViewModelStore of the lazily resolved owner; the first call forces the lazy owner to
 * be created.
 */
package ru.gartelor.app.screens.profile

public class ProfileFragmentViewModelStoreProducer(
    private val ownerDelegate: kotlin.Lazy<androidx.lifecycle.ViewModelStoreOwner>
) : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelStore> {
    override public operator fun invoke(): androidx.lifecycle.ViewModelStore   {
      return ownerDelegate.value.viewModelStore
    }

}
