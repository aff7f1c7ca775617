/*
 * Starts the fragment's camera permission request; the outcome reaches that launcher's callback.
 */
package ru.gartelor.app.screens.profile

import android.Manifest.permission.CAMERA

internal class RequestCameraPermission(
    private val fragment: ProfileFragment
) : () -> Unit {
    override fun invoke() {
        // Запрос доступа camera
        fragment.cameraPermission.launch(CAMERA)
    }
}
