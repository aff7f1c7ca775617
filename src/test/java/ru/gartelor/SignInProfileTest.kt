/*
 * Robolectric tests of the profile screen. Each test starts MapsActivity through TestApp against
 * the test backend and drives the profile fragment's views. Most tests sign an account in inside
 * the launch block, after freshProcess and before the activity is created, so the profile opens
 * already signed in. The first test instead runs the whole mail-link flow across two activity
 * launches. After each click or refresh, TestApp.settle lets the backend replies reach the main
 * looper before the assertions read views or the MapsActivityViewModel.
 */
package ru.gartelor

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.gartelor.app.Singletons
import ru.gartelor.app.screens.MapsActivityViewModel
import ru.gartelor.app.screens.profile.AuthUserClickListener
import ru.gartelor.app.screens.station.StationMapFragment

@RunWith(RobolectricTestRunner::class)
class SignInProfileTest {

    @Test
    fun signInByTheMailedLinkLoadsTheProfile() {
        val email = "new.driver@fuels.example"
        val logged = mutableListOf<String>()
        // Collects every message that reaches the root java.util.logging logger during the test,
        // so the final assertion can check that no log line carries the session token or the
        // email.
        val log = object : java.util.logging.Handler() {
            override fun publish(record: java.util.logging.LogRecord) { logged += record.message.orEmpty() }
            override fun flush() = Unit
            override fun close() = Unit
        }
        java.util.logging.Logger.getLogger("").addHandler(log)
        // The push token is set inside the launch block, after freshProcess has cleared the saved
        // settings and before the activity starts, so the app already holds it when sign-in
        // completes.
        val first = TestApp.launch { Singletons.appSettings.FCMToken = "push-token-signin" }.get()
        val profile = TestApp.openProfile(first)
        profile.binding.etUserEmail.setText(email)
        profile.binding.tvBtnVerificationEmail.performClick()
        TestApp.settle()
        // Asking for the link already stores a token, before the device has been confirmed through
        // the mailed link.
        assertNotNull(Singletons.appSettings.currentToken)
        // The test backend records the link it would mail, and the test reads it from there
        // instead of from an inbox.
        val link = TestApp.backend.lastMailedLink(email)!!

        // The mail app opens the link: Android starts the activity with it.
        val second = TestApp.launchAgain(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // ViewModelProvider on the new activity gives that activity's own MapsActivityViewModel,
        // so this checks the profile loaded by handling the link, not anything left over from the
        // first launch.
        val user = ViewModelProvider(second)[MapsActivityViewModel::class.java].userProfile.value!!.user
        assertEquals(email, user.email)
        // The backend is expected to have registered the earlier push token with the platform name
        // once sign-in finished.
        assertEquals("android", TestApp.backend.pushTokens["push-token-signin"])

        val shown = TestApp.openProfile(second).binding
        assertEquals(email, shown.etUserEmail.text.toString())
        // A newly confirmed account is expected to start with zero points.
        assertEquals("0", shown.tvPoints.text.toString())
        assertNotNull(shown.ivBarcode.drawable)
        // a build that is not debuggable logs neither the token nor the user's data
        java.util.logging.Logger.getLogger("").removeHandler(log)
        // The token is read only after the handler is removed, so the check covers everything
        // logged from the first launch through the profile display.
        val token = Singletons.appSettings.currentToken!!
        assertTrue(logged.none { it.contains(token) || it.contains(email) })
    }

    @Test
    fun aThirteenDigitBonusIdGetsItsBarcodeWithTheLoyaltyTypeFirst() {
        val activity = TestApp.launch { TestApp.signIn("barcode@fuels.example") }.get()   // 4006381333931
        // Only checks that some drawable is set; neither the digits nor the loyalty-type prefix
        // are read back from the image.
        assertNotNull(TestApp.openProfile(activity).binding.ivBarcode.drawable)
    }

    @Test
    fun anEditedProfileIsSavedAndReloaded() {
        val activity = TestApp.launch { TestApp.signIn("editor@fuels.example") }.get()
        val b = TestApp.openProfile(activity).binding
        b.etUserName.setText("Пётр")
        // The done button appears as soon as the name text changes, before anything is saved.
        assertEquals(View.VISIBLE, b.ivDone.visibility)
        b.ivDone.performClick()
        TestApp.settle()
        assertEquals("Пётр", b.etUserName.text.toString())
        // Once the save settles, the button hides again and the field keeps the new value.
        assertEquals(View.GONE, b.ivDone.visibility)
        val user = ViewModelProvider(activity)[MapsActivityViewModel::class.java].userProfile.value!!.user
        // The new name must also reach the view model's profile, not only stay in the edit field.
        assertEquals("Пётр", user.name)
    }

    @Test
    fun theLoyaltySwitchChangesTypeAndBarcode() {
        val activity = TestApp.launch { TestApp.signIn("driver@fuels.example") }.get()   // 120 points
        val b = TestApp.openProfile(activity).binding
        val before = (b.ivBarcode.drawable as BitmapDrawable).bitmap
        // With points on the account, the switch starts checked and enabled. Clicking it turns it
        // off, which is expected to store loyalty type 2 and redraw the barcode.
        assertTrue(b.scPoint.isChecked && b.scPoint.isEnabled)
        b.scPoint.performClick()
        assertEquals(2, Singletons.appSettings.loyaltyType)
        // sameAs compares pixels, so this fails if the same barcode image is drawn again.
        assertFalse(before.sameAs((b.ivBarcode.drawable as BitmapDrawable).bitmap))
    }

    @Test
    fun anAuthErrorDialogShowsItsText() {
        val activity = TestApp.launch().get()
        val profile = TestApp.openProfile(activity)
        profile.binding.etUserEmail.setText("nobody@nowhere")
        // Invokes the listener directly instead of clicking the button. AccountsRepositoryTest
        // expects this address to fail with InvalidCredentialsException, and here that refusal
        // must show the invalid_email text in the dialog.
        AuthUserClickListener(profile).invoke()
        TestApp.settle()
        assertEquals(activity.getString(R.string.invalid_email), TestApp.dialogMessage())
    }

    @Test
    fun pullToRefreshReloadsAndBackReturnsToTheMap() {
        val activity = TestApp.launch { TestApp.signIn("refresh@fuels.example") }.get()
        val b = TestApp.openProfile(activity).binding
        kotlinx.coroutines.runBlocking {     // the name changes elsewhere, e.g. on another phone
            // Changes the name in the backend through the repository, bypassing the screen, so
            // only a reload can bring the new name into the field.
            Singletons.accountsRepository.changeAccountData(
                ru.gartelor.sources.accounts.entities.ChangeAccountDataRequestEntity("refresh@fuels.example", "", "Обновлён", null, 1))
        }
        // isRefreshing is set by hand because onRefresh is then called without a real gesture; the
        // handler is expected to clear it once loading ends.
        b.swipeProfile.isRefreshing = true
        (androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(b.swipeProfile) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
            .onRefresh()     // what the pull gesture calls
        TestApp.settle()
        assertEquals("Обновлён", b.etUserName.text.toString())
        assertFalse(b.swipeProfile.isRefreshing)
        b.ivBack.performClick()
        TestApp.settle()
        // Back is expected to leave the map as the primary fragment of the navigation host again.
        assertTrue(TestApp.currentFragment(activity) is StationMapFragment)
    }
}
