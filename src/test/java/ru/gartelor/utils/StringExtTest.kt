/*
 * Plain JUnit tests of the string extensions that parse app links. They cover finding where a fill
 * link's path starts, reading the station, pump and token parts from it, telling the two link
 * hosts apart, and taking the last part of an email domain.
 */
package ru.gartelor.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.gartelor.utils.extentions.emailDefinitionByDot
import ru.gartelor.utils.extentions.getPumpIdFromIntentData
import ru.gartelor.utils.extentions.getStartIndexFromIntentData
import ru.gartelor.utils.extentions.getStationIdFromIntentData
import ru.gartelor.utils.extentions.getTokenFromIntentData
import ru.gartelor.utils.extentions.isValidAppLinkAZSHostName
import ru.gartelor.utils.extentions.isValidAppLinkMobileHostName

class StringExtTest {

    @Test
    fun fillLinksGiveTheStationAndThePump() {
        // Both schemes must give the same result, so the start index has to be found whatever the
        // scheme's length.
        for (link in listOf("http://fuels.example/fill/12/3", "https://fuels.example/fill/12/3")) {
            val start = link.getStartIndexFromIntentData()!!
            assertEquals("12", link.getStationIdFromIntentData(start))
            assertEquals("3", link.getPumpIdFromIntentData(start))
        }
        val noPump = "https://fuels.example/fill/12"
        // A link without a pump gives an empty pump id rather than null or an exception.
        assertEquals("", noPump.getPumpIdFromIntentData(noPump.getStartIndexFromIntentData()!!))
        // Null when the path is not a fill link.
        assertNull("https://fuels.example/other/12/3".getStartIndexFromIntentData())
    }

    @Test
    fun linksAreSortedByHost() {
        assertTrue("https://fuels.example/fill/1/1".isValidAppLinkAZSHostName())
        assertTrue("http://mobile.fuels.example/auth/email/abc".isValidAppLinkMobileHostName())
        // The mobile host is not accepted as the fill-link host, even though its name contains
        // that host.
        assertFalse("https://mobile.fuels.example/auth/email/abc".isValidAppLinkAZSHostName())
        assertFalse("https://elsewhere.example/fill/1/1".isValidAppLinkAZSHostName())
        // The token is the last path segment.
        assertEquals("abc", "https://mobile.fuels.example/auth/email/abc".getTokenFromIntentData())
    }

    @Test
    fun anAddressEndsInItsLastDomainPart() {
        // Only the text after the last dot is returned.
        assertEquals("example", "me@fuels.example".emailDefinitionByDot())
    }
}
