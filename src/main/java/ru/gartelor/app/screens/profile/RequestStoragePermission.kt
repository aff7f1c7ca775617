/*
 * Starts the fragment's storage permission request; ShowStoragePermissionDialog passes this object
 * as requestPermission.
 */
package ru.gartelor.app.screens.profile

import android.Manifest.permission.READ_EXTERNAL_STORAGE

internal class RequestStoragePermission(
    private val fragment: ProfileFragment
) : () -> Unit {
    override fun invoke() {
        // Запрос доступа READ_EXTERNAL_STORAGE
        fragment.requestStoragePermission.launch(READ_EXTERNAL_STORAGE)
    }
}
