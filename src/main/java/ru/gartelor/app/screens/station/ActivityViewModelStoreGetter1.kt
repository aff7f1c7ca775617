/*
 * Returns the hosting activity's ViewModelStore, so ViewModels kept in it belong to the activity
 * rather than the fragment.
 */
package ru.gartelor.app.screens.station

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

public class ActivityViewModelStoreGetter1 : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelStore> {
    private val fragment : Fragment
    public constructor(fragment : Fragment){
        this.fragment = fragment
    }
    public override fun invoke() : ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

}
