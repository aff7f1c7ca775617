/*
 * Tests how MapsActivity handles a payment result. Each result is fed by calling the activity's
 * onActivityResult through reflection, with access forced. RESULT_OK must lead to the animation
 * screen with its text and wave shown. Any other result code shows a dialog whose text depends on
 * the error message carried under extra_error.
 */
package ru.gartelor

import android.app.Activity
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.gartelor.app.screens.MapsActivity
import ru.gartelor.app.screens.animation.AnimationFragment

@RunWith(RobolectricTestRunner::class)
class PaymentResultTest {

    private fun MapsActivity.result(requestCode: Int, resultCode: Int, data: Intent?) {
        MapsActivity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(this, requestCode, resultCode, data)
        TestApp.settle()
    }

    @Test
    fun aPaidResultShowsTheAnimationScreen() {
        val activity = TestApp.launch().get()
        activity.result(1399, Activity.RESULT_OK, null)
        val screen = TestApp.currentFragment(activity) as AnimationFragment
        val goodLuck = screen.requireView().findViewById<View>(R.id.tvGoodLuck)!!
        assertEquals(View.VISIBLE, goodLuck.visibility)
        assertTrue(screen.requireView().findViewById<View>(R.id.wave)!!.isShown)
    }

    @Test
    fun aFailedResultShowsWhyInADialog() {
        val activity = TestApp.launch().get()
        // Each message maps to the dialog text it should produce. A known insufficient-funds text
        // is shown as is, an AUTH_FAIL state becomes the canceled text, any other message is shown
        // unchanged, and no message falls back to the generic error.
        val cases = mapOf(
            activity.getString(R.string.insufficient_funds_card) to activity.getString(R.string.insufficient_funds_card),
            "PaymentState = AUTH_FAIL" to activity.getString(R.string.payment_canceled),
            "Card expired" to "Card expired",
            null to activity.getString(R.string.something_went_wrong),
        )
        for ((message, shown) in cases) {
            activity.result(1399, 500, Intent().putExtra("extra_error", Throwable(message)))
            assertEquals(shown, TestApp.dialogMessage())
            // Dismissed, so the next case reads its own dialog.
            ShadowDialog.getLatestDialog().dismiss()
        }
    }
}
