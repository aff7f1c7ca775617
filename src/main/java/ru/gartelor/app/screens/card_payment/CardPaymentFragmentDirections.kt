/*
 * Offers the single navigation action out of the card payment screen, to the animation screen,
 * with no arguments attached.
 */
package ru.gartelor.app.screens.card_payment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.gartelor.R

class CardPaymentFragmentDirections private constructor() {
  companion object {
    fun navigateToAnimationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.navigateToAnimationFragment)
  }
}
