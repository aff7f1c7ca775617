/*
 * Handles the result of a permission request by opening the system photo picker on the fragment's
 * pickMedia launcher.
 */
package ru.gartelor.app.screens.profile

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class PickMediaOnGranted(
    private val fragment: ProfileFragment
) : (Boolean) -> Unit {
    /**
     * Расширенные настройки для выбора фотографии из галереи
     */
    override fun invoke(hasBeenGranted: Boolean) {
        // On denial nothing is launched and no message is shown.
        if (hasBeenGranted) {
            // ImageOnly limits the picker to images, so videos cannot be chosen.
            fragment.pickMedia.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }
    }
}
