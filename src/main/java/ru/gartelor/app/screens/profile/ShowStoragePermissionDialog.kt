package ru.gartelor.app.screens.profile

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import androidx.fragment.app.FragmentActivity
import ru.gartelor.R
import ru.gartelor.utils.HandlePermission

/**
 * Реализация функции, осуществляющей проверку прав на READ_EXTERNAL_STORAGE
 */
internal class ShowStoragePermissionDialog(
    private val fragment: ProfileFragment
) : () -> Unit {
    /**
     * Builds the inputs for a READ_EXTERNAL_STORAGE check and passes them to HandlePermission: the
     * host activity, the dialog title and text, a grant callback that opens the image chooser, and
     * a request callback that launches the permission prompt.
     */
    override fun invoke() {
        // requireActivity throws if the fragment is detached, so call this only while the fragment
        // is attached.
        val activity: FragmentActivity = fragment.requireActivity()

        val title: String = fragment.getString(R.string.permission_storage_title)
        val description: String = fragment.getString(R.string.permission_storage_description)
        // Both callbacks keep a reference to the fragment, so they act on its launchers when they
        // run.
        val pickImagesOnGranted: (Boolean) -> Unit = PickImagesOnGranted(fragment)
        val requestPermission: () -> Unit = RequestStoragePermission(fragment)

        HandlePermission.CallRequestPermission(
            fragmentActivity = activity,
            permission = READ_EXTERNAL_STORAGE,
            dialogTitle = title,
            dialogMessage = description,
            onPermissionGranted = pickImagesOnGranted,
            requestPermission = requestPermission
        ).handle()
    }
}
