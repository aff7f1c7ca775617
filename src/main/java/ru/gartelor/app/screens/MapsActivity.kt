/*
 * Hosts the navigation graph and routes each incoming intent: a push with type 3 opens the profile
 * screen, a VIEW link either authorizes the device by an email token or queues a station lookup,
 * and an NFC intent is parsed as an NDEF text record that may carry a station link. Station
 * lookups wait on viewModel.observeProfile, so getProfile calls in onCreate, after device
 * acceptance and after payment are what drive them. A background coroutine sets the Crashlytics
 * user id and, if no FCM token is stored, fetches, saves and sends one. Payment outcomes arrive
 * through onActivityResult and become navigation or error dialogs.
 */
package ru.gartelor.app.screens

import android.content.Intent
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.ArrayList
import kotlin.experimental.and
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.gartelor.R
import ru.gartelor.app.Singletons
import ru.gartelor.app.screens.station.StationViewModel
import ru.gartelor.common.Constants
import ru.gartelor.common.CustomPBarDialog
import ru.gartelor.common.ErrorDialog
import ru.gartelor.databinding.ActivityMapsBinding
import ru.gartelor.sources.accounts.entities.PushBodyEntity
import ru.gartelor.utils.NotificationUtils
import ru.gartelor.utils.extentions.getStartIndexFromIntentData
import ru.gartelor.utils.extentions.getStationIdFromIntentData
import ru.gartelor.utils.extentions.getTokenFromIntentData
import ru.gartelor.utils.extentions.isValidAppLinkAZSHostName
import ru.gartelor.utils.extentions.isValidAppLinkMobileHostName
import ru.gartelor.utils.observeEvent

class MapsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMapsBinding
    private val viewModel: MapsActivityViewModel by viewModels()
    private val stationViewModel: StationViewModel by viewModels()
    private var nfcAdapter: NfcAdapter? = null
    private var myTag: Tag? = null
    private lateinit var navHostFragment: NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Singletons is set up before super.onCreate, which may recreate fragments from saved
        // state, and before the coroutine and authUser read Singletons.appSettings.
        Singletons.init(applicationContext)
        super.onCreate(savedInstanceState)
        binding = ActivityMapsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Null on devices without NFC hardware.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)

        FirebaseApp.initializeApp(applicationContext)

        // Must be assigned before onNewIntent and any navigation below; reading this lateinit
        // earlier throws UninitializedPropertyAccessException.
        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.containerView) as NavHostFragment

        // Since this is the launching intent itself, onNewIntent only extracts the tag here; push
        // type and NDEF parsing are done by the lines below.
        onNewIntent(intent)

        // handleIntent registers its station observer after this request, so the lookup runs once
        // the profile value is delivered.
        viewModel.getProfile()

        observeShowErrorDialogMessageEvent()

        // Runs the settings reads and Firebase setup off the main thread.
        CoroutineScope(Dispatchers.IO).launch {

            var lastEmailAddress: String = Singletons.appSettings.emailAddress.orEmpty()

            FirebaseCrashlytics.getInstance()
                .setUserId(lastEmailAddress)

            FirebaseMessaging.getInstance()
                .isAutoInitEnabled = true

            val fcmTokenSent = Singletons.appSettings.FCMToken

            // Only a missing token triggers a fetch here; an already stored token is sent again
            // only from authUser.
            if (fcmTokenSent == null) {
                // The completion listener runs on the main thread, where the view model call is
                // made.
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            NotificationUtils.saveFcmToken(
                                task.result ?: "",
                                mContext = this@MapsActivity
                            )
                            val pushBody = PushBodyEntity(token = task.result ?: "", device_type = Constants.DEVICE_TYPE_VALUE)
                            viewModel.sendToken(
                                pushBody = pushBody
                            )
                        }
                    }
            }
        }

        handleIntent(intent)

        // Each device acceptance reloads the profile, which also re-runs any pending station
        // lookup observer.
        viewModel.acceptDeviceResponse.observe(this) {
            viewModel.getProfile()
        }
        observeState()

        // Example: extras with TYPE "3" remove "body" and navigate to the profile with PUSH_TYPE
        // 3; "03" does not match this string comparison.
        if (intent.extras != null) {
            // The push type is read as a String, here and in onNewIntent.
            if (intent.extras!!.getString(Constants.TYPE) == "3") {
                intent.removeExtra("body")
                openProfileFragment(3)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // onCreate passes the launching intent here too, then reads its push type and tag
            // itself (the type check below handleIntent, and handleIntent), so here they are read
            // only from a later intent. The type comes as a String, as in onCreate.
            val laterIntent = it !== this.intent
            if (laterIntent) it.extras?.let { extras ->
                val type = extras.getString(Constants.TYPE)?.toIntOrNull() ?: 0
                if (type == 3) {
                    this.intent.removeExtra("body")
                    openProfileFragment(type)
                }
            }

            // Later intents are only checked for push type and NFC content here; handleIntent is
            // not called for them.
            if (laterIntent) readFromIntent(it)
            // A tag-discovered intent has its tag stored here for both launching and later
            // intents; readFromIntent stores it again for all three NFC actions.
            if (NfcAdapter.ACTION_TAG_DISCOVERED == it.action) {
                myTag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)
                } else {
                    @Suppress("DEPRECATION") it.getParcelableExtra(NfcAdapter.EXTRA_TAG)
                }
            }
        }
    }

    private fun openProfileFragment(type: Int) {
        val bundle = Bundle()
        bundle.putInt(Constants.PUSH_TYPE, type)
        // The destination reads the push type from PUSH_TYPE in its arguments.
        navHostFragment.findNavController().navigate(R.id.profileFragment, bundle)
    }

    private fun observeShowErrorDialogMessageEvent() {
        // The event carries a string resource id, resolved with getString for the dialog body; the
        // dialog does not finish the activity.
        viewModel.showErrorDialogEvent.observeEvent(this) {
            ErrorDialog.instance
                .show(
                    this,
                    resources.getString(R.string.error),
                    getString(it),
                    finishOnError = false
                )
        }
    }

    private fun observeState() {
        // Each state emission shows or hides the shared progress dialog, so it stays visible
        // exactly while signInInProgress is true.
        viewModel.state.observe(this) { state ->
            if (state.signInInProgress) {
                CustomPBarDialog.instance.show(this)
            } else {
                CustomPBarDialog.instance.hide()
            }
        }
    }

    /**
     * The station lookup waits until the profile is emitted and runs again on every later
     * emission. Each call replaces the observer of the previous link.
     */
    private fun observeProfile(appLink: String) {
        // Removes every observer this activity owns on that LiveData, so only the newest link is
        // looked up.
        viewModel.observeProfile.removeObservers(this)
        viewModel.observeProfile.observe(this) {
            getStationById(appLink)
        }
    }

    private fun handleIntent(intent: Intent) {

        val appLinkAction = intent.action
        val appLinkData: Uri? = intent.data

        // Any action other than VIEW falls through to NFC parsing, which ignores non-NFC actions.
        if (Intent.ACTION_VIEW == appLinkAction) {
            // Получаем ссылку
            val appLink = appLinkData.toString()
            if (appLink.isValidAppLinkMobileHostName()) {
                // если это переход по ссылке авторизации
                appLinkData?.let {
                    // A VIEW intent without data is skipped here.
                    authUser(appLinkData)
                }
            } else if (appLink.isValidAppLinkAZSHostName()) {
                // если это переход по ссылке открытия станции
                observeProfile(appLink)
            }
        } else {
            readFromIntent(intent)
        }
    }

    private fun authUser(appLinkData: Uri) {
        // The last path segment is taken as the link token; a URI with no path gives null and
        // nothing happens.
        val linkToken: String? = appLinkData.lastPathSegment
        linkToken?.let {
            val authLink = Uri.parse("content://mobile.station.example/api/v1/auth/email/")
                .buildUpon()
                .appendPath(linkToken)
                .build().toString()

            val token = authLink.getTokenFromIntentData()

            viewModel.getAcceptDevice(
                token = token
            )

            // A stored FCM token is sent right after the acceptance request; without one, a token
            // is fetched, saved and sent as in onCreate.
            val fcmTokenSent = Singletons.appSettings.FCMToken
            if (fcmTokenSent != null) {
                val pushBody = PushBodyEntity(token = fcmTokenSent, device_type = Constants.DEVICE_TYPE_VALUE)
                viewModel.sendToken(
                    pushBody = pushBody
                )
            } else {
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            NotificationUtils.saveFcmToken(
                                task.result ?: "",
                                mContext = this
                            )
                            val pushBody =
                                PushBodyEntity(token = task.result ?: "", device_type = Constants.DEVICE_TYPE_VALUE)
                            viewModel.sendToken(
                                pushBody = pushBody
                            )
                        }
                    }
            }
        }
    }

    private fun getStationById(appLink: String) {
        // A null start index means the link holds no station id, and nothing is requested.
        val startIndex = appLink.getStartIndexFromIntentData()
        if (startIndex != null) {
            val station = appLink.getStationIdFromIntentData(startIndex)
            if (station != "") {
                // The request starts before appLink is set on the station view model.
                stationViewModel.getStationById(station.toLong())
                stationViewModel.appLink = appLink
            }
        }
    }

    private fun readFromIntent(intent: Intent) {
        val action = intent.action
        if (NfcAdapter.ACTION_TAG_DISCOVERED == action ||
            NfcAdapter.ACTION_TECH_DISCOVERED == action ||
            NfcAdapter.ACTION_NDEF_DISCOVERED == action
        ) {
            // The tag is stored whichever of the three NFC actions delivered it.
            myTag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)
            } else {
                @Suppress("DEPRECATION") intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
            }

            val rawMsgs =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableArrayExtra(
                        NfcAdapter.EXTRA_NDEF_MESSAGES,
                        NdefMessage::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
                }

            // Each parcelable is cast to NdefMessage; only the first record of the first message
            // is used later.
            val msgs = ArrayList<NdefMessage>()
            if (rawMsgs != null) {
                for (i in rawMsgs.indices) {
                    msgs.add(i, rawMsgs[i] as NdefMessage)
                }
                buildTagViews(msgs.toTypedArray())
            }
        }
    }

    /**
     * Decodes an NDEF Text record: the status byte's bit 7 selects UTF-8 (0) or UTF-16 (1), its
     * low bits give the language code length, and the text follows that code.
     */
    private fun buildTagViews(msgs: Array<NdefMessage>) {
        if (msgs.size == 0) {
            return
        }

        var text = ""
        val records = msgs[0].records
        if (records.isEmpty()) {
            return
        }
        val payload: ByteArray = records[0].payload
        if (payload.isEmpty()) {
            return
        }
        // Example: status byte 0x02 selects UTF-8, 0x85 selects UTF-16.
        val textEncoding = if ((payload[0] and 128.toByte()) == 0.toByte()) {
            // Get the Text Encoding
            Charset.forName("UTF-8")
        } else {
            Charset.forName("UTF-16")
        }
        // Example: status 0x02 gives a language code of 2 bytes ("en"), so text starts at offset
        // 3; a 10-byte payload yields 7 text bytes.
        val languageCodeLength: Int = payload[0].toInt() and 0x3F // Get the Language Code, e.g. "en"
        // Stops when the declared language code runs past the payload; a length of exactly
        // payload.size - 1 yields empty text.
        if (languageCodeLength + 1 > payload.size) {
            return
        }

        try {
            // Get the Text
            text = String(
                bytes = payload,
                offset = languageCodeLength + 1,
                length = payload.size - languageCodeLength - 1,
                charset = textEncoding
            )
        } catch (e: UnsupportedEncodingException) {
            // On failure text stays empty and is still shown in the toast below.
            Log.e("UnsupportedEncoding", e.toString())
        }

        // Only station links start a lookup; the toast shows any decoded text, including an empty
        // string.
        if (text.isValidAppLinkAZSHostName()) {
            observeProfile(text)
        }
        Toast.makeText(
            this,
            "Message read from NFC Tag: $text",
            Toast.LENGTH_SHORT
        ).show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful payment result shows the animation screen and reloads the profile, which
        // also re-runs any pending station lookup.
        if (resultCode == RESULT_OK && requestCode == Constants.PAYMENT_REQUEST_CODE) {
            navHostFragment.findNavController().navigate(R.id.animationFragment)
            viewModel.getProfile()
        } else if (resultCode == 500) {
            // For result code 500 a Throwable is read from "extra_error", and its message chooses
            // the dialog text.
            val error = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data?.getSerializableExtra("extra_error", Throwable::class.java)
            } else {
                // Missing data or extra gives a null error, which falls to the else branch with
                // the generic message.
                data?.getSerializableExtra("extra_error") as Throwable?
            }
            when (error?.message) {
                // Compared with the localized resource text, so it matches only when the message
                // equals that string in the current locale.
                getString(R.string.insufficient_funds_card) -> {
                    ErrorDialog.instance
                        .show(
                            this,
                            getString(R.string.error),
                            getString(R.string.insufficient_funds_card),
                            finishOnError = false
                        )
                }

                "PaymentState = AUTH_FAIL" -> {
                    ErrorDialog.instance
                        .show(
                            this,
                            getString(R.string.error),
                            getString(R.string.payment_canceled),
                            finishOnError = false
                        )
                }

                else -> {
                    ErrorDialog.instance
                        .show(
                            this,
                            getString(R.string.error),
                            error?.message ?: getString(R.string.something_went_wrong),
                            finishOnError = false
                        )
                }
            }
        } else {
            // Any other request or result code is only logged.
            Log.d("TAG_TEST", "onActivityResult else: code $requestCode")
            Log.d("TAG_TEST", "onActivityResult else: resultCode $resultCode")
            Log.d("TAG_TEST", "onActivityResult else: data ${data?.data}")
        }
    }
}
