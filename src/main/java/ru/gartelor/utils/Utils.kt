/*
 * Helpers for the station and payment screens. The validate methods keep a fuel-volume field and a
 * money-amount field in step through the fuel price and rebuild a bold total line, while
 * calcDiscount builds a loyalty-points line. Each validate method writes the other field with a
 * tag set on it and clears the tag after. It also skips writing back when its own source field
 * carries a tag, so watchers that call them on every edit of both fields do not bounce values
 * between them. Other helpers give a device UUID, SHA-256 hex, the app-settings screen, a station
 * photo with a fading placeholder and repeated fade toggling of a view.
 */
package ru.gartelor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.Picasso
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.delay
import ru.gartelor.R
import ru.gartelor.app.model.stations.entities.Station
import ru.gartelor.app.screens.station.PumpsAndFluesData
import ru.gartelor.app.screens.station.StationServiceAdapter
import ru.gartelor.common.Constants
import ru.gartelor.utils.extentions.isValidDouble

object Utils {
    /**
     * When useFixedId is true, this returns the fixed string and never reads the device; otherwise
     * it returns a name-based (MD5, version 3) UUID of ANDROID_ID, which is the same for the same ID.
     */
    @SuppressLint("HardwareIds")
    fun getAndroidUUID(ctx: Context, useFixedId: Boolean = false): String {
        if (useFixedId) {
            return "d298d866a94a591"
        }
        val androidId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
        return UUID.nameUUIDFromBytes(androidId.toByteArray(Charsets.UTF_8)).toString()
    }

    // Lowercase hex SHA-256 of the UTF-8 bytes of the source
    @Throws(IOException::class)
    fun sha256hashString(source: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(source.toByteArray())
            .joinToString("") { "%02x".format(it) }

    /**
     * Runs after the volume field changes. When the volume parses and the field was not itself
     * written by code (tag null), the amount field is set to price × volume, and then the total
     * line is rebuilt from the amount field. An unparsable volume clears the amount and shows a
     * zero total.
     */
    fun validateFuelFromEt(
        mCtx: Context,
        etFuelInput2: TextInputLayout,
        etAmountInput1: TextInputLayout,
        itemFuel: PumpsAndFluesData.Flue? = null,
        tvTotal: TextView,
    ) {
        Log.d("TAG_test", "validateFuelFromEt: $itemFuel")
        if (etFuelInput2.isValidDouble()) {
            val amountFromCur = etFuelInput2.editText?.text.toString().toDouble()
            if (etFuelInput2.editText?.tag == null) {
                val amountToAcc = itemFuel?.let {
                    // price × 100 × volume / 100 is just price × volume: price 50.5 and 20 litres
                    // give 1010.0. With no fuel item the result is null.
                    it.flues.price * 100 * amountFromCur / 100
                }
                // The tag tells validateAmountFromEt, if setText below triggers it, that the
                // amount was written by code, so it leaves the volume field as it is; the tag is
                // cleared straight after.
                etAmountInput1.editText?.tag = Constants.AMOUNT_FROM_CUR
                // String.format follows the default locale, which may use a decimal comma; the
                // comma becomes a dot so the text parses back as a Double.
                etAmountInput1.editText?.setText(
                    String.format(
                        Constants.TWO_NUMBER, amountToAcc
                    ).replace(',', '.')
                )
                etAmountInput1.editText?.tag = null
            }
            // The total reads the amount field's current text, which the branch above may have
            // just replaced.
            if (etAmountInput1.editText?.text.toString() != "") {
                tvTotal.text =
                    setSpanTotalText(
                        mCtx,
                        etAmountInput1.editText?.text.toString(),
                        etAmountInput1,
                        etFuelInput2,
                    )
            } else {
                tvTotal.text =
                    setSpanTotalText(
                        mCtx, "", etAmountInput1, etFuelInput2
                    )
            }
        } else {
            tvTotal.text = setSpanTotalText(
                mCtx, "", etAmountInput1, etFuelInput2
            )
            // A tagged volume field was set by validateAmountFromEt, so the amount the user typed
            // there must not be cleared.
            if (etFuelInput2.editText?.tag == null) {
                etAmountInput1.editText?.tag = Constants.AMOUNT_FROM_CUR
                etAmountInput1.editText?.setText("")
                etAmountInput1.editText?.tag = null
            }
        }
    }

    /**
     * Mirror of validateFuelFromEt for edits of the amount field: volume = amount / price, written
     * into the volume field under the AMOUNT_TO_CUR tag unless the amount field itself was written
     * by code. It does not touch the total line.
     */
    fun validateAmountFromEt(
        etAmountInput1: TextInputLayout,
        etFuelInput2: TextInputLayout,
        itemFuel: PumpsAndFluesData.Flue? = null,
    ) {
        Log.d("TAG_test", "validateAmountFromEt: $itemFuel")

        if (etAmountInput1.isValidDouble()) {
            val amountFromCur = etAmountInput1.editText?.text.toString().toDouble()
            // The × 100 on both sides cancels: 1010 at price 50.5 gives 20.0 litres.
            val amountToAcc = itemFuel?.let { (amountFromCur * 100) / (it.flues.price * 100) }
            if (etAmountInput1.editText?.tag == null) {
                etFuelInput2.editText?.tag = Constants.AMOUNT_TO_CUR
                etFuelInput2.editText?.setText(
                    String.format(
                        Constants.TWO_NUMBER, amountToAcc
                    ).replace(',', '.')
                )
                etFuelInput2.editText?.tag = null
            }
        } else {
            if (etAmountInput1.editText?.tag == null) {
                etFuelInput2.editText?.tag = Constants.AMOUNT_TO_CUR
                etFuelInput2.editText?.setText("")
                etFuelInput2.editText?.tag = null
            }
        }
    }

    /**
     * Builds "<total label>   <sum> ₽". The sum is price formatted with TWO_NUMBER only when both
     * fields parse. An empty price shows "0 ₽", and a non-empty price with an unparsable field
     * shows just " ₽".
     */
    private fun setSpanTotalText(
        mCtx: Context,
        price: String,
        etAmountInput1: TextInputLayout,
        etFuelInput2: TextInputLayout,
    ): Spannable {
        // Bold and colour run from this fixed index to the end, whatever the length of the label.
        val startPosition = 6
        var totalPrice = ""
        if (etAmountInput1.isValidDouble() && etFuelInput2.isValidDouble()) totalPrice =
            String.format(Constants.TWO_NUMBER, price.toDouble()).replace(',', '.')
        return SpannableString("${mCtx.resources.getString(R.string.total)}   ${if (price == "") "0 ₽" else "$totalPrice ₽"}").also { spannableStr ->
            spannableStr.setSpan(
                StyleSpan(Typeface.BOLD),
                startPosition,
                spannableStr.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableStr.setSpan(
                ForegroundColorSpan(
                    mCtx.resources.getColor(R.color.black)
                ),
                startPosition,
                spannableStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Loyalty types 1 and 2 take the same path, and any other type gives empty text. With the
     * switch off, the line shows the user's points as a write-off; with it on, it shows the whole
     * part of the volume as points earned.
     */
    fun calcDiscount(
        mCtx: Context,
        loyaltyType: Int,
        etFuelInput2: TextInputLayout,
        scPoint: SwitchCompat,
        userPoints: Long,
    ): Spannable {
        return when (loyaltyType) {
            1 -> {
                // An empty volume counts as 0 points earned.
                if (etFuelInput2.editText?.text.toString() == "") {
                    if (!scPoint.isChecked) setSpanPointText(
                        mCtx, 0, 8, R.string.app_name, userPoints, true
                    )
                    else setSpanPointText(
                        mCtx, 0, 8, R.string.app_name, userPoints, false
                    )
                } else {
                    // The fraction is dropped toward zero; for example, 12.9 gives 12. Text that
                    // is no number, such as "12,", counts as 0, as for an empty field.
                    val dis = etFuelInput2.editText?.text.toString().toDoubleOrNull()?.toInt() ?: 0
                    if (!scPoint.isChecked) setSpanPointText(
                        mCtx, dis, 8, R.string.app_name, userPoints, true
                    )
                    else setSpanPointText(
                        mCtx, dis, 8, R.string.app_name, userPoints, false
                    )
                }
            }
            2 -> {
                if (etFuelInput2.editText?.text.toString() == "") {
                    if (!scPoint.isChecked) setSpanPointText(
                        mCtx, 0, 8, R.string.app_name, userPoints, true
                    )
                    else setSpanPointText(
                        mCtx, 0, 8, R.string.app_name, userPoints, false
                    )
                } else {
                    val dis = etFuelInput2.editText?.text.toString().toDoubleOrNull()?.toInt() ?: 0
                    if (!scPoint.isChecked) setSpanPointText(
                        mCtx, dis, 8, R.string.app_name, userPoints, true
                    )
                    else setSpanPointText(
                        mCtx, dis, 8, R.string.app_name, userPoints, false
                    )
                }
            }
            else -> SpannableString("")
        }
    }

    /**
     * Returns "<string> <value>" styled from startPosition. In write-off mode the value is
     * -points, or "0" when points are 0 or fewer; otherwise it is "+discount", or nothing when the
     * discount is 0. Example: 150 points written off give "<string> -150", and discount 12 gives
     * "<string> +12".
     */
    private fun setSpanPointText(
        mCtx: Context,
        discount: Int,
        startPosition: Int,
        textId: Int,
        userPoints: Long,
        isWriteOffPoints: Boolean,
    ): Spannable {
        val newDiscount: String = if (isWriteOffPoints) {
            if (userPoints > 0) "-$userPoints"
            else "0"
        } else {
            if (discount == 0) "" else "+$discount"
        }
        return SpannableString(
            "${mCtx.resources.getString(textId)} " + newDiscount
        ).also { spannableStr ->
            spannableStr.setSpan(
                StyleSpan(Typeface.BOLD),
                startPosition,
                spannableStr.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableStr.setSpan(
                ForegroundColorSpan(
                    mCtx.resources.getColor(R.color.color_secondary)
                ),
                startPosition,
                spannableStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * A positive discount is shown with a minus, 0 as nothing, and a negative value as it stands:
     * 30 gives "-30", -5 gives "-5".
     */
    private fun setSpanDiscountText(mCtx: Context, discount: Int): Spannable {
        val newDiscount: Any = if (discount > 0) "-${discount}" else if (discount == 0) {
            ""
        } else {
            discount
        }
        val startPosition = 7
        return SpannableString("${mCtx.resources.getString(R.string.discount)} " + newDiscount).also { spannableStr ->
            spannableStr.setSpan(
                StyleSpan(Typeface.BOLD),
                startPosition,
                spannableStr.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableStr.setSpan(
                ForegroundColorSpan(
                    mCtx.resources.getColor(R.color.color_secondary)
                ),
                startPosition,
                spannableStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Opens the system details screen of this app's package, where its permissions can be changed.
     */
    fun goToSettings(mCtx: Context) {
        val myAppSettings = Intent(
            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + mCtx.packageName)
        )
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT)
        // NEW_TASK lets startActivity work from a context that is not an Activity.
        myAppSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mCtx.startActivity(myAppSettings)
    }

    /**
     * Fills the service list and loads the photo, then fades the blurred placeholder out over one
     * second with acceleration.
     */
    internal fun prepareStation(
        station: Station,
        serviceAdapter: StationServiceAdapter,
        imagePreview: ImageView,
        ivBlury: ImageView,
    ) {
        serviceAdapter.services = station.services
        // Picasso loads asynchronously, so the fade below starts without waiting for the photo to
        // arrive.
        Picasso.get().load(station.photo_url).into(imagePreview)
        val fadeOut: Animation = AlphaAnimation(1f, 0f)
        fadeOut.interpolator = AccelerateInterpolator()
        fadeOut.duration = 1000
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // The blurred placeholder fades out over the photo and then stays hidden.
            override fun onAnimationEnd(animation: Animation) {
                ivBlury.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        ivBlury.startAnimation(fadeOut)
    }

    /**
     * Toggles the view's visibility repeat times with a fade of duration ms each, waiting the same
     * time between toggles so each fade finishes first. An even repeat leaves the view as it
     * began, and 0 or less does nothing. It changes views, so it must run on the main thread.
     */
    suspend fun repeatShowHideViewsSmoothly(
        duration: Long, viewGroup: ViewGroup, viewId: View, repeat: Int,
    ) {
        for (i in 0 until repeat) {
            showHideViewsSmoothly(
                duration, viewGroup, viewId
            )
            delay(duration)
        }
    }

    private fun showHideViewsSmoothly(
        duration: Long, viewGroup: ViewGroup, viewId: View,
    ) {
        val transition: Transition = Fade()
        transition.duration = duration
        // beginDelayedTransition must come before the visibility change so the change is captured
        // and animated.
        TransitionManager.beginDelayedTransition(viewGroup, transition)
        // Any state other than VISIBLE, including GONE, becomes VISIBLE; hiding uses INVISIBLE,
        // which keeps the view's layout space.
        viewId.visibility = if (viewId.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
    }
}
