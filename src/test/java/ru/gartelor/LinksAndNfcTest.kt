/*
 * Robolectric tests of how MapsActivity opens a station from its launch intent. A VIEW link on the
 * app's host expands the map's bottom sheet with that pump, while a link on another host leaves
 * the sheet collapsed. NFC text tags that carry such a link do the same and toast their text.
 * tag() builds an NDEF text record and passes the intent through a Parcel, so the app receives it
 * as it would from the system. One test checks that a second tag replaces the station of the
 * first.
 */
package ru.gartelor

import android.content.Intent
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Parcel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.gartelor.app.screens.station.StationMapFragment

@RunWith(RobolectricTestRunner::class)
class LinksAndNfcTest {

    private fun sheetAfter(intent: Intent): StationMapFragment {
        val activity = TestApp.launch(intent).get()
        TestApp.settle(40)
        return TestApp.currentFragment(activity) as StationMapFragment
    }

    /**
     * The sheet is the root of the info-station binding; its BottomSheetBehavior state shows
     * whether a station was opened.
     */
    private fun StationMapFragment.sheetState() = BottomSheetBehavior.from(infoStationBinding.root).state

    @Test
    fun aStationLinkOpensTheStationWithThatPump() {
        // The path ends in the station and then the pump; the /1/3 link below shows pump 3.
        val map = sheetAfter(Intent(Intent.ACTION_VIEW, Uri.parse("https://fuels.example/fill/2/2")))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, map.sheetState())
        assertEquals("Колонка 2", map.infoStationBinding.pumpText.text.toString())
    }

    @Test
    fun aLinkOfAnotherHostLeavesTheMapAsItIs() {
        val map = sheetAfter(Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/fill/2/2")))
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, map.sheetState())
    }

    // The system hands a tag's intent over from its own process, so it arrives parcelled.
    private fun tag(status: Int, language: String, text: String, charset: java.nio.charset.Charset): Intent {
        // Payload of an NDEF text record: the status byte, the language code bytes, then the text
        // in the chosen charset. The status byte's low six bits hold the language length, and bit
        // 7 selects UTF-16.
        val sent = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(
            NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, ByteArray(0),
                byteArrayOf(status.toByte()) + language.toByteArray() + text.toByteArray(charset)))))
        val parcel = Parcel.obtain()
        try {
            sent.writeToParcel(parcel, 0)
            // Rewinds, so the intent is read back from the start of what was written.
            parcel.setDataPosition(0)
            return Intent.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun anNfcTextTagWithAStationLinkOpensTheStationAndToastsItsText() {
        val link = "http://fuels.example/fill/1/3"
        val map = sheetAfter(tag(0x02, "ru", link, Charsets.UTF_8))          // UTF-8, 2-byte language
        assertEquals("Message read from NFC Tag: $link", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())                      // the tag is read once
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, map.sheetState())
        assertEquals("Колонка 3", map.infoStationBinding.pumpText.text.toString())
    }

    @Test
    fun aLaterTagReplacesTheEarlierTagsStation() {
        val controller = TestApp.launch(tag(0x02, "ru", "http://fuels.example/fill/1/3", Charsets.UTF_8))
        // The second tag arrives through onNewIntent while the activity is still alive.
        controller.newIntent(tag(0x02, "ru", "http://fuels.example/fill/2/2", Charsets.UTF_8))
        TestApp.settle(40)
        val stations = androidx.lifecycle.ViewModelProvider(controller.get())[ru.gartelor.app.screens.station.StationViewModel::class.java]
        val looked = mutableListOf<Int>()
        // observeForever records every station id the view model emits; clear then drops the value
        // delivered on subscribing, so only the reload's lookups count.
        stations.station.observeForever { looked += it.id }
        looked.clear()
        // Reloading the profile must look up only the station of the latest tag.
        androidx.lifecycle.ViewModelProvider(controller.get())[ru.gartelor.app.screens.MapsActivityViewModel::class.java].getProfile()
        TestApp.settle(40)
        assertEquals(setOf(2), looked.toSet())                              // the profile reload looks up station 2 alone
    }

    @Test
    fun theStatusByteGivesTheTextsEncodingAndWhereItStarts() {
        // 0x85 sets bit 7 for UTF-16 and gives a length of 5 for the en-GB language code.
        sheetAfter(tag(0x80 or 0x05, "en-GB", "Привет", Charsets.UTF_16))    // UTF-16, 5-byte language
        assertEquals("Message read from NFC Tag: Привет", ShadowToast.getTextOfLatestToast())
    }
}
