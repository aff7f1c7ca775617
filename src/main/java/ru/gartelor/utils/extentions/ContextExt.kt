/*
 * Validates a number field and wraps a local image path as a multipart part named image, taking
 * the upload's extension from the file's MIME subtype.
 */
package ru.gartelor.utils.extentions

import android.content.Context
import android.webkit.MimeTypeMap
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * A missing editText yields the text null, which fails to parse, so the result is false.
 */
fun TextInputLayout.isValidDouble(): Boolean {
    return editText?.text.toString().toDoubleOrNull() != null
}

fun Context.preparFilePart(
    uriImage: String,
    fileName: String
): MultipartBody.Part {
    val file = File(uriImage)
    val requestFile: RequestBody = file
        .asRequestBody("image/*".toMediaTypeOrNull())
    // Defaults to .jpg when no MIME type is known; an image/png file gives fileName.png.
    var mimeType = ".jpg"
    file.getMimeType()?.let {
        mimeType = ".${it.substringAfterLast("/")}"
    }

    return MultipartBody.Part.createFormData(
        "image",
        "$fileName$mimeType",
        requestFile
    )
}

fun File.getMimeType(): String? {
    var type: String? = null
    val extension = MimeTypeMap.getFileExtensionFromUrl(path)
    if (extension != null) {
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }
    return type
}
