/*
 * Robolectric tests of the card payment screen, which is opened by navigating to it with a
 * StationData order under "station_data". Payments go through the static gateway of the acquiring
 * SDK. It is AcquiringGateway.Unpaid by default, a test may swap in PayingGateway, and the @After
 * hook puts Unpaid back so that no test leaks its gateway into the next. The tests cover the field
 * validation errors, the unpaid error dialog, what a paid payment saves, a saved-card list that
 * arrives late, stacked progress dialogs and how a saved card is shown.
 */
package ru.gartelor

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.gartelor.app.Singletons
import ru.gartelor.app.model.StationData
import ru.gartelor.app.screens.animation.AnimationFragment
import ru.gartelor.app.screens.card_payment.CardPaymentFragment
import ru.gartelor.databinding.FragmentCardPaymentBinding
import ru.tinkoff.acquiring.sdk.AcquiringGateway
import ru.tinkoff.acquiring.sdk.TinkoffAcquiring
import ru.tinkoff.acquiring.sdk.models.Card
import ru.tinkoff.acquiring.sdk.models.options.screen.PaymentOptions
import ru.tinkoff.acquiring.sdk.models.paysources.CardData

@RunWith(RobolectricTestRunner::class)
class CardPaymentTest {

    /** An acquirer that pays: only tests hand one in. */
    private class PayingGateway(private val saved: List<Card> = emptyList(), private val listed: java.util.concurrent.CountDownLatch? = null) : AcquiringGateway {
        /**
         * Options of the last charge, kept so that a test can read the amount that was sent.
         */
        var charged: PaymentOptions? = null
        override fun charge(terminalKey: String, card: CardData, options: PaymentOptions): Long {
            charged = options
            // Returned as the payment id; no test reads it.
            return 77L
        }
        /**
         * With a latch, blocks the caller until the test counts it down, so a test can hold back
         * the card list; with no latch it returns at once.
         */
        override fun cards(terminalKey: String, customerKey: String?) = saved.also { listed?.await() }
    }

    @After
    fun unpaidAgain() {
        TinkoffAcquiring.gateway = AcquiringGateway.Unpaid
    }

    /**
     * The default order; tests change it through copy with loyaltyType, amount and points.
     */
    private val order = StationData(2, "500", "TerminalStation2", 1, "1", "22", "Аи-95", 0)

    /**
     * before runs ahead of the launch, so settings it writes are in place when the screen reads
     * them, as the prefilled email check shows.
     */
    private fun open(order: StationData = this.order, before: () -> Unit = {}): Pair<CardPaymentFragment, FragmentCardPaymentBinding> {
        val activity = TestApp.launch(before = before).get()
        TestApp.currentFragment(activity)!!.findNavController()
            .navigate(R.id.cardPaymentFragment, bundleOf("station_data" to order))
        TestApp.settle()
        val fragment = TestApp.currentFragment(activity) as CardPaymentFragment
        return fragment to FragmentCardPaymentBinding.bind(fragment.requireView())
    }

    private fun FragmentCardPaymentBinding.fill(card: String, email: String, exp: String, cvc: String) {
        etCNumber.setText(card); etUserEmail.setText(email); etCardExpiration.setText(exp); etCardCvc.setText(cvc)
        // Pressing pay runs the validation; the settle lets any dialog or navigation happen before
        // the asserts.
        mBtnPay.performClick()
        TestApp.settle()
    }

    @Test
    fun eachWrongFieldGetsItsError() {
        val (fragment, b) = open { Singletons.appSettings.emailAddress = "me@fuels.example" }
        assertEquals("me@fuels.example", b.etUserEmail.text.toString())
        val text = { id: Int -> fragment.getString(id) }
        // Each call breaks one field of an otherwise valid set, so exactly one error is expected
        // per call: a 12-digit number, an empty email, a 3-digit expiry, a 2-digit CVC and a
        // malformed email.
        b.fill("220000000000", "me@fuels.example", "1230", "123")
        assertEquals(text(R.string.incorrectCardNumber), b.etCNumber.error)
        b.fill("2200000000001234", "", "1230", "123")
        assertEquals(text(R.string.empty_inputs), b.etUserEmail.error)
        b.fill("2200000000001234", "me@fuels.example", "123", "123")
        assertEquals(text(R.string.incorrectExpDate), b.etCardExpiration.error)
        b.fill("2200000000001234", "me@fuels.example", "1230", "12")
        assertEquals(text(R.string.incorrectCvc), b.etCardCvc.error)
        b.fill("2200000000001234", "not an e-mail", "1230", "123")
        // This message is checked as a literal, not as a string resource.
        assertEquals("Неправильный адрес почты!", b.etUserEmail.error)
    }

    @Test
    fun theStandInAnswersUnpaidWithAnErrorDialog() {
        val (_, b) = open()
        b.fill("2200000000001234", "me@fuels.example", "1230", "123")
        // With the default Unpaid gateway the dialog says no payment was made, and no card number
        // is saved.
        assertTrue(TestApp.dialogMessage()!!.contains("payment not made"))
        assertEquals(null, Singletons.appSettings.cardPan)
    }

    @Test
    fun aPaidPaymentSavesTheCardAndShowsTheAnimation() {
        val gateway = PayingGateway().also { TinkoffAcquiring.gateway = it }
        // Loyalty type 2, amount 100 and 150 points; the assertion below pins the charged amount
        // at 1.00.
        val (fragment, b) = open(order.copy(loyaltyType = 2, amount = "100", points = 150))
        b.fill("2200000000001234", "me@fuels.example", "1230", "123")

        assertEquals("1.00", gateway.charged!!.order.amount.toString())   // points off, at least 1
        // A paid payment stores the card number, amount and fuel as defaults and moves on to the
        // animation screen.
        assertEquals("2200000000001234", Singletons.appSettings.cardPan)
        assertEquals("100", Singletons.appSettings.defAmountValue)
        assertEquals("Аи-95", Singletons.appSettings.defFuelValue)
        assertTrue(TestApp.currentFragment(fragment.requireActivity() as ru.gartelor.app.screens.MapsActivity) is AnimationFragment)
    }

    @Test
    fun payingBeforeTheSavedCardsArriveLeavesTheAnswerUnused() {
        val listed = java.util.concurrent.CountDownLatch(1)
        // The latch holds the saved-card answer back until after the payment.
        TinkoffAcquiring.gateway = PayingGateway(listOf(Card("220000******1234", "12/30")), listed)
        val (fragment, b) = open { Singletons.appSettings.cardPan = "2200000000001234" }
        b.fill("2200000000005678", "me@fuels.example", "1230", "123")
        val activity = fragment.requireActivity() as ru.gartelor.app.screens.MapsActivity
        // Pay was pressed while the card list was still held back, and the screen has already
        // moved on.
        assertTrue(TestApp.currentFragment(activity) is AnimationFragment)
        listed.countDown()                  // the card list answers after the screen has gone
        TestApp.settle()
        // The late answer must not pull the app off the animation screen.
        assertTrue(TestApp.currentFragment(activity) is AnimationFragment)
    }

    @Test
    fun aSecondProgressBeforeTheFirstIsHiddenLeavesNoneOnScreen() {
        val (fragment, _) = open()
        // Two shows before one hide: that single hide must leave no visible dialog.
        ru.gartelor.common.CustomPBarDialog.instance.show(fragment.requireContext())
        ru.gartelor.common.CustomPBarDialog.instance.show(fragment.requireContext())
        ru.gartelor.common.CustomPBarDialog.instance.hide()
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun aSavedCardIsShownMasked() {
        TinkoffAcquiring.gateway = PayingGateway(listOf(Card("220000******1234", "12/30")))
        // With a card number saved, the listed card fills the masked field and the expiry, and the
        // plain number field is hidden.
        val (_, b) = open { Singletons.appSettings.cardPan = "2200000000001234" }
        TestApp.settle()
        assertEquals(View.VISIBLE, b.etIllusionCNumber.visibility)
        assertEquals("220000******1234", b.etIllusionCNumber.text.toString())
        assertEquals("12/30", b.etCardExpiration.text.toString())
        assertEquals(View.GONE, b.etCNumber.visibility)
    }
}
