/*
 * Robolectric tests of the station sheet's order form: pump choice, the fuel list, the linked
 * litre and money fields, the loyalty switch and the step to card payment. The activity is created
 * lazily on first use. A test may therefore set savedFuel before calling pickPump, and the launch
 * block then stores it as the default fuel after freshProcess has cleared the settings. pickPump
 * opens the station behind marker 1 and clicks the first row, which the tests expect to be pump 1
 * with its three fuels added to the same list.
 */
package ru.gartelor

import androidx.navigation.fragment.findNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.gartelor.app.Singletons
import ru.gartelor.app.model.StationData
import ru.gartelor.app.screens.card_payment.CardPaymentFragment
import ru.gartelor.app.screens.station.PumpsAndFuelsAdapter

@RunWith(RobolectricTestRunner::class)
class StationSheetTest {

    /**
     * Read by the launch block only when the lazy activity is first created; changing it
     * afterwards has no effect.
     */
    private var savedFuel: String? = null
    private val activity by lazy { TestApp.launch { Singletons.appSettings.defFuelValue = savedFuel }.get() }

    /** Station 2 (Аи-92 52.1, Аи-95 57.5, Аи-98 66.9), pump 1 with all three fuels. */
    private fun pickPump() = TestApp.openStation(activity, 1).also {
        TestApp.clickRow(it.infoStationBinding.rvPumpsAndFlues, 0)
    }

    @Test
    fun pickingAPumpShowsItsFuelsWithTheDefaultChosenAndTheAmountFilled() {
        val sheet = pickPump().infoStationBinding
        val adapter = sheet.rvPumpsAndFlues.adapter as PumpsAndFuelsAdapter
        // One adapter holds both pumps followed by the chosen pump's three fuels.
        assertEquals(2 + 3, adapter.itemCount)
        assertEquals(3, adapter.defaultFuelIndex)            // Аи-95, after the two pumps
        // 500 (default_amount_value) → 8.70 l, which gives back the amount at the fuel's price
        assertEquals("8.70", sheet.etFuelInput2.editText!!.text.toString())
        // 8.70 litres at 57.5 is 500.25, so the amount is recomputed from the rounded litres
        // rather than kept at the default 500.
        assertEquals("500.25", sheet.etAmountInput1.editText!!.text.toString())
        assertEquals("Итого:   500.25 ₽", sheet.tvTotal.text.toString())
        assertEquals("Колонка 1", sheet.pumpText.text.toString())
    }

    @Test
    fun litresFollowMoneyAndMoneyFollowsLitres() {
        val sheet = pickPump().infoStationBinding
        // 10 litres × 57.5 = 575.00; a change in either field rewrites the other with two
        // decimals.
        sheet.etFuelInput2.editText!!.setText("10")
        assertEquals("575.00", sheet.etAmountInput1.editText!!.text.toString())
        assertEquals("Итого:   575.00 ₽", sheet.tvTotal.text.toString())
        sheet.etAmountInput1.editText!!.setText("115")
        // 115 / 57.5 = 2.00 litres, the same link in the other direction.
        assertEquals("2.00", sheet.etFuelInput2.editText!!.text.toString())
        sheet.etFuelInput2.editText!!.setText("12,")                      // a comma on its way to "12,5"
        assertEquals("12,", sheet.etFuelInput2.editText!!.text.toString())
        // Text that does not parse yet empties the amount instead of being rejected.
        assertEquals("", sheet.etAmountInput1.editText!!.text.toString())
    }

    @Test
    fun aSavedFuelIsChosenFirstElseAi95() {
        // Set before pickPump first touches the lazy activity, so the launch block stores it.
        savedFuel = "Аи-98"
        // Index 4 comes after the two pumps, Аи-92 and Аи-95.
        assertEquals(4, (pickPump().infoStationBinding.rvPumpsAndFlues.adapter as PumpsAndFuelsAdapter).defaultFuelIndex)
    }

    @Test
    fun aGuestHasTheLoyaltySwitchLockedOn() {
        val sheet = pickPump().infoStationBinding
        // No account is signed in here, yet the switch must be checked and unable to change.
        assertTrue(sheet.scPoint.isChecked)
        assertTrue(!sheet.scPoint.isEnabled)
    }

    @Test
    fun nextWithAnEmptyFieldMarksBothFields() {
        val sheet = pickPump().infoStationBinding
        sheet.etFuelInput2.editText!!.setText("")
        // llCard acts as the next step; with the litres empty, both fields are expected to get the
        // empty_inputs error.
        sheet.llCard.performClick()
        val empty = activity.getString(R.string.empty_inputs)
        assertEquals(empty, sheet.etAmountInput1.error)
        assertEquals(empty, sheet.etFuelInput2.error)
    }

    @Test
    fun nextAfterScrollingBackToThePumpsAsksForAFuel() {
        val map = pickPump()
        val sheet = map.infoStationBinding
        sheet.rvPumpsAndFlues.layout(0, 0, 200, 400)                        // narrower than its rows
        sheet.rvPumpsAndFlues.scrollBy(1000, 0)                             // over to the fuels...
        sheet.rvPumpsAndFlues.scrollBy(-1000, 0)                            // ...and back to the pumps
        TestApp.settle()
        assertEquals(android.view.View.GONE, sheet.etFuelInput2.visibility)    // the fuel was cleared
        sheet.llCard.performClick()
        TestApp.settle()
        // An identity check: no navigation happened, and the same map fragment is still primary.
        assertTrue(TestApp.currentFragment(activity) === map)
        assertEquals(activity.getString(R.string.empty_inputs), sheet.etFuelInput2.error)
    }

    @Test
    fun aStationWithAnUnknownServiceAndAPumpWithoutItsFuelsStillOpens() {
        val sheet = TestApp.openStation(activity, 2).infoStationBinding     // services [0, 1, 42]
        // measure and layout give the list a size so that it creates child views; 2000 px fits all
        // three service rows, including the one with an unknown code.
        sheet.serviceRecyclerView.measure(0, 0)
        sheet.serviceRecyclerView.layout(0, 0, 2000, 400)
        assertEquals(3, sheet.serviceRecyclerView.childCount)
        TestApp.clickRow(sheet.rvPumpsAndFlues, 1)                          // pump 2 lists fuel 5 of 2
        assertEquals("Колонка 2", sheet.pumpText.text.toString())
        // Only the two pump rows remain, meaning no fuel rows were added for pump 2, and the sheet
        // still works.
        assertEquals(2, sheet.rvPumpsAndFlues.adapter!!.itemCount)
    }

    @Test
    fun nextOpensTheCardPaymentWithTheOrder() {
        val map = pickPump()
        map.infoStationBinding.llCard.performClick()
        TestApp.settle()
        val payment = TestApp.currentFragment(activity) as CardPaymentFragment
        val order = payment.requireArguments().getSerializable("station_data") as StationData
        // The order is expected to carry station 2, the amount 500.25 and the default fuel Аи-95.
        assertEquals(StationData(2, "500.25", "TerminalStation2", 1, "1", "22", "Аи-95", 0), order)
        // Checks that the NavController itself moved, not only the fragment manager.
        assertEquals(R.id.cardPaymentFragment, payment.findNavController().currentDestination!!.id)
    }
}
