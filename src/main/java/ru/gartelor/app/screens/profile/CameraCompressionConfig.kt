/*
 * Holds one shared set of image compression settings for camera photos: at most 720 by 720
 * resolution, quality 80, JPEG output.
 */
package ru.gartelor.app.screens.profile

import android.graphics.Bitmap
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution

internal object CameraCompressionConfig : (Compression) -> Unit {
    override fun invoke(compression: Compression) {
        // The three steps apply in this order to the same Compression instance.
        compression.resolution(720, 720)
        compression.quality(80)
        compression.format(Bitmap.CompressFormat.JPEG)
    }
}
