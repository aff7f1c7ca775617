/*
 * Resolves CreationExtras for a ViewModel request. A non-null result from the optional producer
 * takes priority. Otherwise the extras come from the fragment's activity, which is looked up on
 * every call rather than captured up front.
 */
package ru.gartelor.app.screens.station

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

public class ActivityCreationExtrasGetter2 : kotlin.jvm.functions.Function0<androidx.lifecycle.viewmodel.CreationExtras> {
    private val fragment : Fragment
    private val extrasProducer : kotlin.jvm.functions.Function0<androidx.lifecycle.viewmodel.CreationExtras>?
    public constructor(extrasProducer : kotlin.jvm.functions.Function0<androidx.lifecycle.viewmodel.CreationExtras>?, fragment : Fragment){
        this.extrasProducer = extrasProducer
        this.fragment = fragment
    }
    public override fun invoke() : CreationExtras {
        var defaultViewModelCreationExtras : CreationExtras?
        if (this.extrasProducer != null) {
            defaultViewModelCreationExtras = this.extrasProducer.invoke()
            if (defaultViewModelCreationExtras != null) {
                return defaultViewModelCreationExtras
            }
        }
        // Fallback path: it fails with IllegalStateException when the fragment has no activity yet
        // or has been detached.
        defaultViewModelCreationExtras = this.fragment.requireActivity().defaultViewModelCreationExtras
        return defaultViewModelCreationExtras
    }

}
