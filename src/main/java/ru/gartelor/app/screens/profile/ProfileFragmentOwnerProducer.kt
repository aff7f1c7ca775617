/*
 * Returns the given fragment as the owner whenever invoked, with no lookup or caching.
 */
package ru.gartelor.app.screens.profile

import androidx.fragment.app.Fragment

public class ProfileFragmentOwnerProducer(
    private val thisViewModels: Fragment
) : kotlin.jvm.functions.Function0<androidx.fragment.app.Fragment> {
    override public operator fun invoke(): androidx.fragment.app.Fragment = thisViewModels
}
