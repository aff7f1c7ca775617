package ru.gartelor

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.squareup.picasso.PicassoProvider
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.gartelor.app.screens.MapsActivity
import ru.gartelor.sources.SourceProviderHolder
import ru.gartelor.stub.BackendStub

/** Starts the app in Robolectric the way the system does, against the backend stand-in. */
object TestApp {
    val backend: BackendStub by lazy {
        BackendStub(File("stubs/backend/backend-data.json"), File("target/backend-mail.txt")).start().also {
            System.setProperty(SourceProviderHolder.BASE_URL_PROPERTY, it.baseUrl)
            System.setProperty(ru.gartelor.utils.extentions.MEDIA_URL_PROPERTY, it.mediaUrl)
        }
    }

    /** Launches MapsActivity with [intent] (the launcher's by default) and lets it settle. */
    fun launch(intent: Intent? = null, before: () -> Unit = {}): ActivityController<MapsActivity> {
        backend
        freshProcess()
        before()
        // Android's runtime has a default handler for uncaught exceptions, which Crashlytics hands
        // on to; without one Crashlytics ends the JVM.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("Uncaught in $t: $e"); e.printStackTrace() }
        }
        // Android creates manifest content providers before the app runs; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val start = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MapsActivity::class.java, start).setup().also { settle() }
    }

    /**
     * Tests share one JVM, where Android would start a new process: forget the settings that the
     * app's singletons keep and the dialogs that its dialog holders remember.
     */
    fun freshProcess() {
        backend
        ru.gartelor.app.Singletons.init(RuntimeEnvironment.getApplication())
        val settings = ru.gartelor.app.Singletons.appSettings
        val prefs = settings.javaClass.getDeclaredField("sharedPreferences").apply { isAccessible = true }
        (prefs.get(settings) as android.content.SharedPreferences).edit().clear().commit()
        for (holder in listOf(ru.gartelor.common.ErrorDialog::class.java, ru.gartelor.common.CustomPBarDialog::class.java)) {
            holder.getDeclaredField("dialog").apply { isAccessible = true }.set(null, null)
        }
    }

    /** Starts another MapsActivity in the same process, as Android does for a link or a tag. */
    fun launchAgain(intent: Intent): MapsActivity =
        Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get().also { settle() }

    /** Runs the main looper until the backend's answers have arrived and been handled. */
    fun settle(rounds: Int = 20) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The message of the dialog on screen, if one is showing. */
    fun dialogMessage(): String? = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        ?.takeIf { it.isShowing }?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()

    /** Taps the map's marker [index] and waits for that station to fill the sheet. */
    fun openStation(activity: ru.gartelor.app.screens.MapsActivity, index: Int): ru.gartelor.app.screens.station.StationMapFragment {
        val map = currentFragment(activity) as ru.gartelor.app.screens.station.StationMapFragment
        map.mMap.onMarkerClickListener!!.onMarkerClick(map.mMap.markers[index])
        settle(40)
        return map
    }

    /** Clicks the row at [position] of a list on screen. */
    fun clickRow(list: androidx.recyclerview.widget.RecyclerView, position: Int) {
        list.measure(0, 0)
        list.layout(0, 0, 2000, 400)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle(10)
    }

    /** Signs [email] in through the app's repository, confirming the device by the mailed link. */
    fun signIn(email: String) = kotlinx.coroutines.runBlocking {
        val accounts = ru.gartelor.app.Singletons.accountsRepository
        accounts.authUser(email)
        accounts.getAcceptDevice(backend.lastMailedLink(email)!!.substringAfterLast('/'))
    }

    /** Taps the profile button on the map. */
    fun openProfile(activity: MapsActivity): ru.gartelor.app.screens.profile.ProfileFragment {
        (currentFragment(activity) as ru.gartelor.app.screens.station.StationMapFragment)
            .binding.ivFabProfile.ivFabProfile.performClick()
        settle()
        return currentFragment(activity) as ru.gartelor.app.screens.profile.ProfileFragment
    }

    fun currentFragment(activity: MapsActivity): Fragment? =
        (activity.supportFragmentManager.findFragmentById(R.id.containerView) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment
}
