/*
 * Prepares a file for a camera photo, exposes it through a FileProvider URI, and starts the
 * fragment's camera launcher with that URI.
 */
package ru.gartelor.app.screens.profile

import android.os.StrictMode
import androidx.core.content.FileProvider
import java.io.IOException
import ru.gartelor.utils.extentions.createImageFile

internal class TakePhotoOnGranted(
    private val fragment: ProfileFragment
) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        val builder = StrictMode.VmPolicy.Builder()
        // Installs a VM policy built with no checks enabled; this replaces whatever VM policy was
        // set before.
        StrictMode.setVmPolicy(builder.build())

        fragment.photoFile = try {
            fragment.requireActivity().createImageFile()
        } catch (ex: IOException) {
            null
        }

        fragment.photoFile?.also {
            // The authority string must match a provider declared in the manifest.
            fragment.photoURI = FileProvider.getUriForFile(
                fragment.requireContext(),
                "ru.gartelor.provider",
                it
            )
        }

        // With no file to write the photo to, the camera is not started.
        if (fragment.photoFile != null) fragment.startCamera.launch(fragment.photoURI)
    }
}
