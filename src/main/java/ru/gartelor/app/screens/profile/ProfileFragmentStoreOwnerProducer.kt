/*
 * Delegates to the wrapped owner producer on each call, returning whatever ViewModelStoreOwner it
 * yields without storing it.
 */
package ru.gartelor.app.screens.profile

import androidx.lifecycle.ViewModelStoreOwner

public class ProfileFragmentStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelStoreOwner> {
    override public operator fun invoke(): androidx.lifecycle.ViewModelStoreOwner =
        ownerProducer()
}
