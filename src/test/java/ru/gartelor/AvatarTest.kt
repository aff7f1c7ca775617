/*
 * Robolectric tests of the profile avatar. A signed-in user clicks the avatar, picks a source in
 * the bottom sheet, and the test answers the started activity's result itself. The gallery case
 * checks the toast, that the file stored on the backend starts with the JPEG marker, that the view
 * shows a bitmap of the uploaded size, and that deleting clears the profile's avatar. The camera
 * case checks the authority of the capture URI, then writes a photo into the file the profile
 * chose before answering.
 */
package ru.gartelor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.gartelor.app.screens.MapsActivity
import ru.gartelor.app.screens.MapsActivityViewModel

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarTest {

    private fun photo(file: File): File = file.also {
        // Writes a 400x300 single-colour PNG into the given file and returns that same file, so a
        // caller can pass it on as a path or URI.
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(30, 120, 200)) }
        it.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
    }

    /**
     * Reads an item from the most recently shown dialog, which is the avatar's bottom sheet once
     * the avatar has been clicked.
     */
    private fun sheetItem(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)!!

    private fun avatar(activity: MapsActivity) =
        ViewModelProvider(activity)[MapsActivityViewModel::class.java].userProfile.value!!.user.avatar

    private fun MapsActivity.answer(data: Intent?) {
        // Takes the activity that the sheet started for a result and replies with RESULT_OK and
        // the given data; the settle lets the upload finish.
        val started = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, data)
        TestApp.settle(60)
    }

    @Test
    fun aGalleryPickIsCompressedUploadedShownAndDeleted() {
        val activity = TestApp.launch { TestApp.signIn("avatar@fuels.example") }.get()
        val b = TestApp.openProfile(activity).binding
        b.ivAvatar.performClick()
        sheetItem(R.id.llChoosePhotoFromGallary).performClick()
        activity.answer(Intent().setData(Uri.fromFile(photo(File(activity.cacheDir, "picked.png")))))

        assertEquals(activity.getString(R.string.uploaded_image), ShadowToast.getTextOfLatestToast())
        val stored = URL(TestApp.backend.mediaUrl + avatar(activity)!!).readBytes()
        // Every JPEG starts with 0xFF 0xD8, so the PNG that was picked was recompressed before
        // upload.
        assertEquals(0xFF.toByte(), stored[0]); assertEquals(0xD8.toByte(), stored[1])   // a JPEG

        val shown = (b.ivAvatar.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        val uploaded = android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.size)
        // The displayed bitmap must have the uploaded image's dimensions, so the view shows the
        // compressed upload.
        assertEquals(uploaded.width to uploaded.height, shown.width to shown.height)      // the photo, shown
        b.ivAvatar.performClick()
        // Once an avatar exists, the sheet offers deletion.
        assertEquals(View.VISIBLE, sheetItem(R.id.llDeleteAvatar).visibility)
        sheetItem(R.id.llDeleteAvatar).performClick()
        TestApp.settle()
        assertNull(avatar(activity))
    }

    @Test
    fun aCameraPhotoIsUploaded() {
        val activity = TestApp.launch { TestApp.signIn("camera@fuels.example") }.get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val profile = TestApp.openProfile(activity)
        profile.binding.ivAvatar.performClick()
        sheetItem(R.id.llTakePhotoFromCamera).performClick()
        TestApp.settle()
        assertEquals("ru.gartelor.provider", profile.photoURI.authority)
        // The camera would write to the file the profile chose; the test writes it itself and then
        // answers with no data, as a camera capture returns none.
        photo(profile.photoFile!!)
        activity.answer(null)
        assertNotNull(avatar(activity))
    }
}
