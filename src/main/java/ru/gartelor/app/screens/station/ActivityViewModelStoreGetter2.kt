/*
 * Gives the activity's ViewModelStore on each call, so a ViewModel resolved through it is held at
 * activity level.
 */
package ru.gartelor.app.screens.station

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

public class ActivityViewModelStoreGetter2 : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelStore> {
    private val fragment : Fragment
    public constructor(fragment : Fragment){
        this.fragment = fragment
    }
    public override fun invoke() : ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

}
