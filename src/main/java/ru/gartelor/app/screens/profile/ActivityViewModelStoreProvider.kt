package ru.gartelor.app.screens.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Возвращает ViewModelStore активности, к которой прикреплён фрагмент,
 * чтобы ViewModel была общей для фрагментов этой активности
 */
internal class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Throws IllegalStateException before attach or after detach, so call this only while the
        // fragment is attached.
        val activity: FragmentActivity = fragment.requireActivity()
        return activity.viewModelStore
    }
}
