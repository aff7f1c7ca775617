/*
 * Tests the profile screen's help links. The call-centre button opens a mail intent to support
 * unless the messenger's package is installed, in which case it opens a VIEW intent to the bot.
 * The offer text's single clickable span opens the privacy policy. A dev-studio account gets a
 * test loyalty panel.
 */
package ru.gartelor

import android.content.Intent
import android.content.pm.PackageInfo
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.gartelor.app.Singletons

@RunWith(RobolectricTestRunner::class)
class ProfileHelpTest {

    @Test
    fun theCallCentreIsTelegramWhenInstalledElseTheSupportMail() {
        val activity = TestApp.launch().get()
        val b = TestApp.openProfile(activity).binding
        b.ivFabCallCenter.performClick()
        // With no messenger installed, the mail intent is expected.
        assertEquals("mailto:support@station.example?subject=&body=", shadowOf(activity).nextStartedActivity.dataString)

        // Registering just the package name is enough for the button to switch targets.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "org.telegram.messenger" })
        b.ivFabCallCenter.performClick()
        val telegram = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, telegram.action)
        assertEquals("http://t.me/ExampleSupport_bot", telegram.dataString)
    }

    @Test
    fun thePrivacyPolicyLinkOpensInTheBrowser() {
        val activity = TestApp.launch().get()
        val offer = TestApp.openProfile(activity).binding.tvOffer
        (offer.text as Spanned).getSpans(0, offer.text.length, ClickableSpan::class.java).single().onClick(offer)
        assertEquals("https://station.example/politika-konfidencialnosti", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun aDevStudioAccountGetsTheTestLoyaltyPanel() {
        val activity = TestApp.launch { TestApp.signIn("tester@dev-studio.example") }.get()
        val b = TestApp.openProfile(activity).binding
        // Clicking the barcode shows the panel for this account; the cancellation item then resets
        // the test loyalty type to 0 and hides the panel again.
        b.ivBarcode.performClick()
        assertEquals(View.VISIBLE, b.llTestLoyaltyType.visibility)
        b.llPaymentCancellation.performClick()
        assertEquals(0, Singletons.appSettings.testLoyaltyType)
        assertEquals(View.GONE, b.llTestLoyaltyType.visibility)
    }
}
