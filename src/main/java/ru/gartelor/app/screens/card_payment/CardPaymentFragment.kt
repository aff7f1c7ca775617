/*
 * Runs a card payment screen: it collects email, card number, expiry date and CVC, checks them,
 * and pays the station amount through the TinkoffAcquiring SDK. If a card number was saved
 * earlier, a background thread asks the SDK for the customer's card list. When a listed card
 * matches, a masked copy is shown while the full saved number stays in the hidden input that the
 * pay button reads. The pay button hands the fields to payment(). That method builds the order
 * from the navigation arguments, starts the payment, and on success or a needed SDK screen stores
 * the card number for the next visit.
 */
package ru.gartelor.app.screens.card_payment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import java.math.BigDecimal
import kotlin.math.max
import ru.gartelor.R
import ru.gartelor.app.Singletons
import ru.gartelor.common.Constants
import ru.gartelor.common.CustomPBarDialog
import ru.gartelor.common.ErrorDialog
import ru.gartelor.databinding.FragmentCardPaymentBinding
import ru.gartelor.utils.extentions.emailDefinition
import ru.gartelor.utils.extentions.isEmailValid
import ru.tinkoff.acquiring.sdk.TinkoffAcquiring
import ru.tinkoff.acquiring.sdk.localization.AsdkSource
import ru.tinkoff.acquiring.sdk.localization.Language
import ru.tinkoff.acquiring.sdk.models.AsdkState
import ru.tinkoff.acquiring.sdk.models.enums.CheckType
import ru.tinkoff.acquiring.sdk.models.options.screen.PaymentOptions
import ru.tinkoff.acquiring.sdk.models.paysources.CardData
import ru.tinkoff.acquiring.sdk.payment.PaymentListenerAdapter
import ru.tinkoff.acquiring.sdk.payment.PaymentState
import ru.tinkoff.acquiring.sdk.utils.Money

class CardPaymentFragment : Fragment() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is cleared there so
     * that late callbacks can test it for null.
     */
    private var _binding: FragmentCardPaymentBinding? = null
    /**
     * Throws if read while _binding is null, which is why background results go through
     * runOnUiWhileShown.
     */
    private val binding
        get() = _binding!!

    /**
     * stationData supplies the terminal key, amount, loyalty type, points and station, pump and
     * fuel fields used below.
     */
    private val args: CardPaymentFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCardPaymentBinding.inflate(inflater, container, false)

        binding.imbBack.setOnClickListener {
            findNavController().popBackStack()
        }

        // Prefills the saved email, which is also the customerKey for the card-list lookup and for
        // the payment.
        Singletons.appSettings.emailAddress.let {
            if (it != null) {
                binding.etUserEmail.setText(it)
            }
        }

        // Keeps the first six characters and everything from index 12 on, so a 16-digit number
        // keeps 6 leading and 4 trailing digits. The masked string is compared by exact equality
        // with the pans in the returned card list.
        Singletons.appSettings.cardPan?.let { pan ->
            // Mask the middle digits of the saved card number
            val cardPan = pan.substring(0, 6) + "******" + pan.substring(12)

            // The answer comes on this thread, so views are touched through runOnUiWhileShown.
            Thread {
                try {
                    // requireContext may throw here if the fragment is already detached; the catch
                    // below then only prints the stack trace.
                    val tinkoffAcquiring = TinkoffAcquiring(requireContext(), args.stationData.terminalKey, TINKOFF_PUBLIC_KEY)

                    // The list is asked for under the saved email, the same key that payment()
                    // sends as customerKey.
                    tinkoffAcquiring.sdk.getCardList {
                        customerKey = Singletons.appSettings.emailAddress
                    }
                        .execute({ response ->
                            if (response.cards.isNotEmpty()) {
                                val card = response.cards.takeLast(1)[0]
                                Log.d("TAG_TEST", "onCreateView takeLast: ${card.pan} == $cardPan")
                                Log.d("TAG_TEST", "cardPan == card.pan: ${cardPan == card.pan}")

                                // On a mismatch, falls back to any listed card whose pan equals
                                // the masked saved number, or to plain manual entry if none does.
                                if (cardPan != card.pan) {
                                    Log.d("TAG_TEST", "onCreateView else: $card")


                                    val newCard = response.cards.firstOrNull { it.pan == cardPan }

                                    if (newCard != null) {
                                        runOnUiWhileShown {
                                            // The real input is hidden but given the full saved
                                            // number, so the pay button's unMasked read pays with
                                            // the saved card, while etIllusionCNumber shows the
                                            // masked pan and the expiry comes from the list.
                                            binding.etCNumber.visibility = View.GONE
                                            binding.etCNumber.setText(Singletons.appSettings.cardPan)
                                            binding.ivClearCardNumber.visibility = View.VISIBLE

                                            binding.etIllusionCNumber.visibility = View.VISIBLE
                                            binding.etIllusionCNumber.setText(newCard.pan)
                                            binding.etCardExpiration.setText(newCard.expDate)
                                        }
                                    } else{
                                        runOnUiWhileShown {
                                            binding.etCNumber.visibility = View.VISIBLE
                                            binding.etIllusionCNumber.visibility = View.GONE
                                        }
                                    }
                                } else {
                                    // The last card matched, so it gets the same masked-display
                                    // setup as a match found by the search.
                                    runOnUiWhileShown {
                                        binding.etCNumber.visibility = View.GONE
                                        binding.etCNumber.setText(Singletons.appSettings.cardPan)
                                        binding.ivClearCardNumber.visibility = View.VISIBLE

                                        binding.etIllusionCNumber.visibility = View.VISIBLE
                                        binding.etIllusionCNumber.setText(card.pan)
                                        binding.etCardExpiration.setText(card.expDate)
                                    }
                                }
                            }
                        }, { e ->
                            Log.d("TAG_TEST", "getCardList onFailure: ${e.message}")

                            // On a lookup failure the manual card input is shown again.
                            runOnUiWhileShown {
                                binding.etCNumber.visibility = View.VISIBLE
                                binding.etIllusionCNumber.visibility = View.GONE
                            }
                        })
                }catch (ep: Exception) {
                    ep.printStackTrace()
                }

            }.start()
        }


        // Drops the saved card from both inputs and goes back to manual entry; the expiry field is
        // left as it was.
        binding.ivClearCardNumber.setOnClickListener {
            binding.etCNumber.text?.clear()
            binding.etIllusionCNumber.text.clear()
            binding.etCNumber.visibility = View.VISIBLE
            binding.etIllusionCNumber.visibility = View.GONE
            binding.ivClearCardNumber.visibility = View.GONE
        }


        binding.etUserEmail.nextFocusDownId = R.id.etCNumber

        binding.mBtnPay.setOnClickListener {
            // Card checks come first, then empty email, expiry, CVC and email format; only the
            // first failing field gets an error per press.
            if (binding.etCNumber.unMasked.length < 13 || binding.etCNumber.text.toString() == "") {
                binding.etCNumber.error = resources.getString(R.string.incorrectCardNumber)

            } else {
                if (binding.etUserEmail.text.toString() == ""){
                    binding.etUserEmail.error = resources.getString(R.string.empty_inputs)
                }
                else if (binding.etCardExpiration.length() != 5) {
                    // Expects exactly five characters, such as a month and year joined by one
                    // separator.
                    binding.etCardExpiration.error = resources.getString(R.string.incorrectExpDate)
                }  else if (binding.etCardCvc.length() != 3) {
                    binding.etCardCvc.error = resources.getString(R.string.incorrectCvc)
                } else {
                    val cardNumber = binding.etCNumber.unMasked



                    // An email passing either isEmailValid or emailDefinition leads to the same
                    // payment call.
                    if (binding.etUserEmail.text.toString().isEmailValid()) {
                        payment(
                            userEmail = binding.etUserEmail.text.toString(),
                            cardNumber = cardNumber,
                            cardExpiration = binding.etCardExpiration.text.toString(),
                            cvc = binding.etCardCvc.text.toString()
                        )
                    } else if (binding.etUserEmail.text.toString().emailDefinition()) {
                        payment(
                            userEmail = binding.etUserEmail.text.toString(),
                            cardNumber = cardNumber,
                            cardExpiration = binding.etCardExpiration.text.toString(),
                            cvc = binding.etCardCvc.text.toString()
                        )
                    } else {
                        binding.etUserEmail.error = "Неправильный адрес почты!"
                    }
                }
            }
        }

        return binding.root
    }


    private fun payment(userEmail: String, cardNumber: String, cardExpiration: String, cvc: String) {
        // The current time in milliseconds is the order id and is also shown in the error dialog.
        val orderId = System.currentTimeMillis()
        val fcmToken = Singletons.appSettings.FCMToken ?: ""
        val testType = Singletons.appSettings.testLoyaltyType

        Log.d("TAG_TEST", "payment testType: $testType")
        Log.d("TAG_TEST", "args.stationData.loyaltyType: ${args.stationData.loyaltyType}")
        
        var amountForPayment = args.stationData.amount.toDouble()
        
        // For loyalty type 2 the points are subtracted with a floor of 1.0: amount 500 with 120
        // points pays 380.0, while 600 points would give -100, so 1.0 is charged.
        if (args.stationData.loyaltyType == 2){
            amountForPayment = max(1.0, amountForPayment - args.stationData.points)
        }

        val paymentOptions = PaymentOptions().setOptions {
            orderOptions {
                this.orderId = orderId.toString()
                // The double is turned into a BigDecimal through its string form, so 380.0 becomes
                // "380.0".
                this.amount = Money.ofRubles(BigDecimal(amountForPayment.toString()))
                this.title = "Покупка топливо"
                this.description = "Энергия"
                this.recurrentPayment = false
                // The extra order data carries the full stationData amount, not the reduced
                // amountForPayment.
                this.additionalData = mapOf(
                    Constants.STATION_ID to args.stationData.stationId.toString(),
                    Constants.PUMP_ID to args.stationData.pumpId,
                    Constants.FUEL_ID to args.stationData.fuelId,
                    Constants.LOYALTY_TYPE to args.stationData.loyaltyType.toString(),
                    Constants.PUSH_TOKEN to fcmToken,
                    Constants.DEVICE_TYPE to Constants.DEVICE_TYPE_VALUE,
                    Constants.TEST_LOYALTY_TYPE to if (testType == 1399) "null" else testType.toString(),
                    Constants.VERSION_APP to "versionCode:100033, versionName:1.2.3)",
                    Constants.AMOUNT to args.stationData.amount,
                )
            }
            // customerKey and email both take the entered address.
            customerOptions {
                this.checkType = CheckType.NO.toString()
                this.customerKey = userEmail
                this.email = userEmail
            }
            featuresOptions {
                this.useSecureKeyboard = true
                this.localizationSource = AsdkSource(Language.RU)
                this.handleCardListErrorInSdk = true
            }
        }

        val tinkoffAcquiring = TinkoffAcquiring(requireContext(), args.stationData.terminalKey, TINKOFF_PUBLIC_KEY)

        Log.d("TAG_TEST", "paymentFuelName: ${args.stationData.fuelName}")

        tinkoffAcquiring.initPayment(
            CardData(cardNumber, cardExpiration, cvc),
            paymentOptions
        ).subscribe(object : PaymentListenerAdapter() {
            override fun onStatusChanged(state: PaymentState) {
                // The progress dialog is hidden as soon as the state reaches THREE_DS_NEEDED.
                if (state == PaymentState.THREE_DS_NEEDED){
                    CustomPBarDialog.instance.hide()
                }
                Log.d("TAG_TEST", "onStatusChanged: $state")
                super.onStatusChanged(state)
            }

            override fun onSuccess(paymentId: Long, cardId: String?, rebillId: String?) {
                CustomPBarDialog.instance.hide()
                Singletons.appSettings.cardPan = cardNumber
                Singletons.appSettings.defAmountValue = args.stationData.amount
                Singletons.appSettings.defFuelValue = args.stationData.fuelName

                val action = CardPaymentFragmentDirections.navigateToAnimationFragment()
                findNavController().navigate(action)
            }

            // paymentId may be null and is shown as such in the dialog text.
            override fun onError(throwable: Throwable, paymentId: Long?) {
                CustomPBarDialog.instance.hide()
                Log.d("TAG_TEST", "onError: $throwable")
                ErrorDialog.instance.show(requireContext(), "Ошибка", "throwable: $throwable, paymentId:$paymentId, orderId: $orderId", false)
            }

            // Stores the same values as onSuccess before handing over to the SDK's payment screen
            // with PAYMENT_REQUEST_CODE and the given state.
            override fun onUiNeeded(state: AsdkState) {
                CustomPBarDialog.instance.hide()

                Singletons.appSettings.cardPan = cardNumber
                Singletons.appSettings.defAmountValue = args.stationData.amount
                Singletons.appSettings.defFuelValue = args.stationData.fuelName

                tinkoffAcquiring.openPaymentScreen(requireActivity(), paymentOptions, Constants.PAYMENT_REQUEST_CODE, state)
            }
        }).start()

        CustomPBarDialog.instance.show(requireContext())
    }


    /** Runs [block] on the UI thread, and only while this screen still has its views. */
    private fun runOnUiWhileShown(block: () -> Unit) {
        // Does nothing when there is no activity or the view is already destroyed, so late SDK
        // callbacks never reach the binding getter.
        activity?.runOnUiThread { if (_binding != null) block() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private companion object {
        /**
         * Passed with the station's terminal key to both TinkoffAcquiring instances in this class.
         */
        const val TINKOFF_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAv5yse9ka3ZQE0feuGtemYv3IqOlLck8zHUM7lTr0za6lXTszRSXfUO7jMb+L5C7e2QNFs+7sIX2OQJ6a+HG8kr+jwJ4tS3cVsWtd9NXpsU40PE4MeNr5RqiNXjcDxA+L4OsEm/BlyFOEOh2epGyYUd5/iO3OiQFRNicomT2saQYAeqIwuELPs1XpLk9HLx5qPbm8fRrQhjeUD5TLO8b+4yCnObe8vy/BMUwBfq+ieWADIjwWCMp2KTpMGLz48qnaD9kdrYJ0iyHqzb2mkDhdIzkim24A3lWoYitJCBrrB2xM05sm9+OdCI1f7nPNJbl5URHobSwR94IRGT7CJcUjvwIDAQAB"
    }
}
