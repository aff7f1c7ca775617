package ru.gartelor.app.model.settings

import android.content.Context
import android.content.SharedPreferences

/**
 * Хранение настроек приложения.
 */
class SharedPreferencesAppSettings(appContext: Context) : AppSettings {

    /**
     * Every setting shares one private file named "settings", so each key must be unique within
     * it.
     */
    private val sharedPreferences = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * These key strings are the stored format. Renaming one makes values saved under the old key
     * unreadable.
     */
    override var currentToken: String?
        get() = sharedPreferences.getString("currentToken", null)
        set(token) {
            val editor = sharedPreferences.edit()
            // Assigning null removes the key, so the getter falls back to its null default again.
            if (token == null) {
                editor.remove("currentToken")
            } else {
                editor.putString("currentToken", token)
            }
            // apply() updates the in-memory values at once and writes to disk in the background.
            editor.apply()
        }

    override var emailAddress: String?
        get() = sharedPreferences.getString("accountEmail", null)
        set(email) {
            val editor = sharedPreferences.edit()
            if (email == null) {
                editor.remove("accountEmail")
            } else {
                editor.putString("accountEmail", email)
            }
            editor.apply()
        }

    override var cardPan: String?
        get() = sharedPreferences.getString("card_pan", null)
        set(cardPan) {
            val editor = sharedPreferences.edit()
            if (cardPan == null) {
                editor.remove("card_pan")
            } else {
                editor.putString("card_pan", cardPan)
            }
            editor.apply()
        }

    override var defAmountValue: String?
        get() = sharedPreferences.getString("default_amount_value", null)
        set(amount) {
            val editor = sharedPreferences.edit()
            if (amount == null) {
                editor.remove("default_amount_value")
            } else {
                editor.putString("default_amount_value", amount)
            }
            editor.apply()
        }
    override var FCMToken: String?
        get() = sharedPreferences.getString("fcm_token", null)
        set(fcmToken) {
            val editor = sharedPreferences.edit()
            if (fcmToken == null) {
                editor.remove("fcm_token")
            } else {
                editor.putString("fcm_token", fcmToken)
            }
            editor.apply()
        }
    /**
     * Reads 0 until something is stored. A stored 0 looks the same as an unset value.
     */
    override var permissionLocation: Int
        get() = sharedPreferences.getInt("permission_location", 0)
        set(count) {
            val editor = sharedPreferences.edit()
            editor.putInt("permission_location", count)
            editor.apply()
        }

    override var defFuelValue: String?
        get() = sharedPreferences.getString("", null)
        set(fuelValue) {
            val editor = sharedPreferences.edit()
            editor.putString("", fuelValue)
            editor.apply()
        }

    /**
     * When nothing is stored, this falls back to its own default, not to loyaltyType's default of
     * 1.
     */
    override var testLoyaltyType: Int
        get() = sharedPreferences.getInt("test_type",1399)
        set(testType) {
            val editor = sharedPreferences.edit()
            editor.putInt("test_type", testType)
            editor.apply()
        }

    /**
     * A fresh install reads 1 until a value is stored.
     */
    override var loyaltyType: Int
        get() = sharedPreferences.getInt("loyalty_type", 1)
        set(loyaltyType) {
            val editor = sharedPreferences.edit()
            editor.putInt("loyalty_type", loyaltyType)
            editor.apply()
        }


    /**
     * Reads false until a value is first stored.
     */
    override var showNotificationPermission: Boolean
        get() = sharedPreferences.getBoolean("is_show_notification_alert", false)
        set(isShow) {
            val editor = sharedPreferences.edit()
            editor.putBoolean("is_show_notification_alert", isShow)
            editor.apply()
        }
}
