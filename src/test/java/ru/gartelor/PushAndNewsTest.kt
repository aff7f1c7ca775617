/*
 * Tests push handling and the profile news list. FCMService is set up as a Robolectric service and
 * fed RemoteMessages directly. The tests then read back the broadcast with the NOTIFICATIONS
 * action, the posted notifications and the pushType extras of their content intents. A type 3
 * push, whether from a tap or a launch intent, must land on ProfileFragment, where newsShown
 * expects two news rows. The last tests cover token saving, link previews in news rows, and rows
 * that are rebound while their preview is still loading.
 */
package ru.gartelor

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.gartelor.app.screens.profile.ProfileFragment
import ru.gartelor.databinding.FragmentProfileBinding
import ru.gartelor.sources.FCMService

@RunWith(RobolectricTestRunner::class)
class PushAndNewsTest {

    /**
     * Read on each use, so it is always the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Settles, then expects the news list to be visible with exactly two items, and returns the
     * binding for further checks.
     */
    private fun newsShown(profile: ProfileFragment): FragmentProfileBinding {
        TestApp.settle(40)
        val b = FragmentProfileBinding.bind(profile.requireView())
        assertEquals(View.VISIBLE, b.recNews.visibility)
        assertEquals(2, b.recNews.adapter!!.itemCount)
        return b
    }

    @Test
    fun aPushPostsANotificationAndABroadcast() {
        TestApp.launch()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.setupService(FCMService::class.java)
            .onMessageReceived(RemoteMessage.Builder("app").addData("type", "1").addData("action", "").build())

        // last picks the newest broadcast with that action; the type extra is passed through as a
        // string.
        assertEquals("1", shadowOf(app).broadcastIntents.last { it.action == "ru.gartelor.NOTIFICATIONS" }.getStringExtra("type"))
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, posted.size)
        val tap = shadowOf(posted.single().contentIntent).savedIntent
        // The tap intent carries the type as an int extra; -1 here means the extra is absent.
        assertEquals(1, tap.getIntExtra("pushType", -1))
    }

    @Test
    fun aPushWithoutATypeIsShownAndATapCarriesItsOwnType() {
        TestApp.launch()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.setupService(FCMService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("app").addData("action", "").build())
        // One push has no type and the other has type 2, and both must be posted.
        service.onMessageReceived(RemoteMessage.Builder("app").addData("type", "2").build())

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals(2, manager.allNotifications.size)
        // The notification under id 100 must carry pushType 2 from its own message, not a value
        // left over from the other push.
        assertEquals(2, shadowOf(manager.getNotification(100).contentIntent).savedIntent.getIntExtra("pushType", -1))
    }

    @Test
    fun aType3PushTappedWhileTheMapIsOpenOpensTheProfile() {
        val controller = TestApp.launch { TestApp.signIn("reader@fuels.example") }
        // The type arrives as the string "3" through onNewIntent while the activity is already on
        // the map.
        controller.newIntent(Intent(app, ru.gartelor.app.screens.MapsActivity::class.java).putExtra("type", "3"))
        TestApp.settle()
        assertTrue(TestApp.currentFragment(controller.get()) is ProfileFragment)
    }

    @Test
    fun aNewTokenIsSaved() {
        TestApp.launch()
        Robolectric.setupService(FCMService::class.java).onNewToken("fresh-token")
        // saved in the app's settings file, as NotificationUtils writes it
        val saved = { ru.gartelor.app.model.settings.SharedPreferencesAppSettings(app).FCMToken }
        // The save may finish later, so the check polls up to 50 times, 20 ms apart, which is
        // about one second.
        repeat(50) { if (saved() == null) Thread.sleep(20) }
        assertEquals("fresh-token", saved())
    }

    @Test
    fun aType3NotificationOpensTheProfileWithTheNews() {
        TestApp.launch { TestApp.signIn("reader@fuels.example") }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.setupService(FCMService::class.java)
            .onMessageReceived(RemoteMessage.Builder("app").addData("type", "3").build())
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // The pending intent may wrap several intents; the last one is what the activity launched
        // by the tap receives.
        val tap = shadowOf(posted.single().contentIntent).savedIntents.last()

        // Starts a new activity with the tap intent.
        val activity = TestApp.launchAgain(tap)
        newsShown(TestApp.currentFragment(activity) as ProfileFragment)
    }

    @Test
    fun theNewsListShowsPreviewsAndOpensTheLink() {
        val activity = TestApp.launch(Intent(Intent.makeMainActivity(
            android.content.ComponentName(app, ru.gartelor.app.screens.MapsActivity::class.java))).putExtra("type", "3")) {
            TestApp.signIn("news@fuels.example")
        }.get()
        val b = newsShown(TestApp.currentFragment(activity) as ProfileFragment)

        // Tapping row 0 opens the news link, and the preview check follows.
        TestApp.clickRow(b.recNews, 0)
        val row = b.recNews.findViewHolderForAdapterPosition(0)!!.itemView
        // the Open Graph image of the linked page was loaded into the preview
        assertEquals(android.widget.ImageView.ScaleType.FIT_XY, row.findViewById<android.widget.ImageView>(R.id.ivPush)!!.scaleType)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.endsWith("/pages/news/1"))
    }

    @Test
    fun aReusedNewsRowShowsOnlyItsOwnItem() {
        val activity = TestApp.launch { TestApp.signIn("reused@fuels.example") }.get()
        val b = TestApp.openProfile(activity).binding.also { it.ivNews.performClick(); TestApp.settle(40) }
        val adapter = b.recNews.adapter as ru.gartelor.app.screens.profile.ProfileNewsAdapter
        val linked = adapter.news
        // rows laid out at once, as a fast scroll rebinds them
        val rebind = { news: List<ru.gartelor.app.model.accounts.entities.News> ->
            adapter.news = news
            b.recNews.measure(0, 0)
            b.recNews.layout(0, 0, 2000, 400)
        }
        // Counts the image loader's dispatcher threads, to see whether rebinding reuses the loader
        // or starts new ones.
        val loaders = { Thread.getAllStackTraces().keys.count { it.name == "Picasso-Dispatcher" } }
        val before = loaders()
        // The copies are new objects, so every row is bound again.
        rebind(linked.map { it.copy() })
        TestApp.settle(20)
        assertEquals(before, loaders())            // previews load again without new loaders

        rebind(linked)                             // the preview's answer is on its way...
        rebind(listOf(linked[0].copy(link = null)))   // ...when the row is given an item without a link
        TestApp.settle(20)
        val row = b.recNews.findViewHolderForAdapterPosition(0)!!.itemView
        // CENTER_INSIDE rather than FIT_XY: the late preview of the linked item must not reach the
        // row that now shows an item without a link.
        assertEquals(android.widget.ImageView.ScaleType.CENTER_INSIDE, row.findViewById<android.widget.ImageView>(R.id.ivPush)!!.scaleType)
        // With no link on the item, a click starts nothing.
        row.performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
