/*
 * Holds the compression settings for images picked from the gallery; the values match
 * CameraCompressionConfig: 720 by 720, quality 80, JPEG.
 */
package ru.gartelor.app.screens.profile

import android.graphics.Bitmap
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution

/**
 * A single shared object, so every caller gets the same settings.
 */
internal object GalleryCompressionConfig : (Compression) -> Unit {
    override fun invoke(compression: Compression) {
        compression.resolution(720, 720)
        compression.quality(80)
        compression.format(Bitmap.CompressFormat.JPEG)
    }
}
