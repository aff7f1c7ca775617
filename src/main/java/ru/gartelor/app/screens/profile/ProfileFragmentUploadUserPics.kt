/*
 * Uploads a new avatar for the profile: a gallery image is compressed into a newly created file,
 * while a camera shot is compressed from the photoFile the fragment already holds.
 */
package ru.gartelor.app.screens.profile

import android.net.Uri
import android.os.StrictMode
import java.io.IOException
import ru.gartelor.utils.extentions.createImageFile

internal suspend fun ProfileFragment.uploadUserPics(fromGallery: Boolean, uriImage: Uri) {
    if (fromGallery) {
        // Replace the current VM policy with an empty one
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        photoFile = try {
            requireActivity().createImageFile()
        } catch (ex: IOException) {
            // If the file cannot be created, photoFile stays null and nothing is uploaded.
            null
        }
        if (photoFile != null) {
            val requestBody = compressFileFromGallery(uriImage, photoFile!!)
            viewModel.uploadAvatar(requestBody)
        }
    } else {
        if (photoFile != null) {
            val requestBody = compressFileFromCamera(photoFile!!)
            viewModel.uploadAvatar(requestBody)
        }
    }
}
