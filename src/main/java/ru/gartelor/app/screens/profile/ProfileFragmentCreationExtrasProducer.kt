/*
 * Picks the creation extras for a view model: the given producer's result if there is one, else
 * the owner's default extras, else empty extras.
 */
package ru.gartelor.app.screens.profile

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

public class ProfileFragmentCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: kotlin.Lazy<androidx.lifecycle.ViewModelStoreOwner>
) : kotlin.jvm.functions.Function0<androidx.lifecycle.viewmodel.CreationExtras> {
    override public operator fun invoke(): CreationExtras {
      // Reading ownerDelegate.value forces the lazy owner to be created.
      return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
