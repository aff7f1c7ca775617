/*
 * Backs each AppSettings property with its own key in one SharedPreferences file, so values
 * outlive the process. Getters read the key directly and return null or a fixed default when
 * nothing is stored. Setters open an editor, write or remove the key, then call apply(). Nothing
 * is cached in the class itself.
 */
package ru.gartelor.app.model.settings

import android.content.Context
import android.content.SharedPreferences
import ru.gartelor.common.Constants

/**
 * Хранение настроек приложения.
 */
class SharedPreferencesAppSettings(appContext: Context) : AppSettings {

    /**
     * This is opened once per instance, and MODE_PRIVATE limits the file to this app. Every
     * property below reads and writes through it.
     */
    private val sharedPreferences = appContext.getSharedPreferences(Constants.SETTINGS, Context.MODE_PRIVATE)

    override var currentToken: String?
        get() = sharedPreferences.getString(Constants.PREF_CURRENT_ACCOUNT_TOKEN, null)
        set(token) {
            val editor = sharedPreferences.edit()
            // A null token removes the key rather than storing anything, so the getter falls back
            // to its null default.
            if (token == null) {
                editor.remove(Constants.PREF_CURRENT_ACCOUNT_TOKEN)
            } else {
                editor.putString(Constants.PREF_CURRENT_ACCOUNT_TOKEN, token)
            }
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so the setter does not block. A read right after the write already sees the new
            // value.
            editor.apply()
        }

    override var emailAddress: String?
        get() = sharedPreferences.getString(Constants.PREF_ACCOUNT_EMAIL, null)
        set(email) {
            val editor = sharedPreferences.edit()
            if (email == null) {
                editor.remove(Constants.PREF_ACCOUNT_EMAIL)
            } else {
                editor.putString(Constants.PREF_ACCOUNT_EMAIL, email)
            }
            editor.apply()
        }

    override var cardPan: String?
        get() = sharedPreferences.getString(Constants.CARD_PAN, null)
        set(cardPan) {
            val editor = sharedPreferences.edit()
            if (cardPan == null) {
                editor.remove(Constants.CARD_PAN)
            } else {
                editor.putString(Constants.CARD_PAN, cardPan)
            }
            editor.apply()
        }

    override var defAmountValue: String?
        get() = sharedPreferences.getString(Constants.DEFAULT_AMOUNT_VALUE, null)
        set(amount) {
            val editor = sharedPreferences.edit()
            if (amount == null) {
                editor.remove(Constants.DEFAULT_AMOUNT_VALUE)
            } else {
                editor.putString(Constants.DEFAULT_AMOUNT_VALUE, amount)
            }
            editor.apply()
        }
    override var FCMToken: String?
        get() = sharedPreferences.getString(Constants.FCM_TOKEN, null)
        set(fcmToken) {
            val editor = sharedPreferences.edit()
            if (fcmToken == null) {
                editor.remove(Constants.FCM_TOKEN)
            } else {
                editor.putString(Constants.FCM_TOKEN, fcmToken)
            }
            editor.apply()
        }
    override var permissionLocation: Int
        get() = sharedPreferences.getInt(Constants.PERMISSION_LOCATION, 0)
        set(count) {
            val editor = sharedPreferences.edit()
            editor.putInt(Constants.PERMISSION_LOCATION, count)
            editor.apply()
        }

    override var defFuelValue: String?
        get() = sharedPreferences.getString(Constants.FUEL_NAME, null)
        set(fuelValue) {
            val editor = sharedPreferences.edit()
            // There is no null branch here. By the SharedPreferences editor contract, putString
            // with null acts like removing the key, so the getter yields null again.
            editor.putString(Constants.FUEL_NAME, fuelValue)
            editor.apply()
        }

    override var testLoyaltyType: Int
        get() = sharedPreferences.getInt(Constants.TEST_LOYALTY_TYPE,1399)
        set(testType) {
            val editor = sharedPreferences.edit()
            editor.putInt(Constants.TEST_LOYALTY_TYPE, testType)
            editor.apply()
        }

    override var loyaltyType: Int
        get() = sharedPreferences.getInt(Constants.LOYALTY_TYPE, 1)
        set(loyaltyType) {
            val editor = sharedPreferences.edit()
            editor.putInt(Constants.LOYALTY_TYPE, loyaltyType)
            editor.apply()
        }


    override var showNotificationPermission: Boolean
        get() = sharedPreferences.getBoolean(Constants.IS_SHOW_NOTIFICATION_ALERT, false)
        set(isShow) {
            val editor = sharedPreferences.edit()
            editor.putBoolean(Constants.IS_SHOW_NOTIFICATION_ALERT, isShow)
            editor.apply()
        }
}
