/*
 * Gathers compile-time string and integer constants used elsewhere in the app: many short
 * lowercase key strings, Russian display labels for fuel grades, currency and point symbols, host
 * prefixes in http and https pairs, a map tile URL template, a number format and an amount
 * pattern. Because each is a const val in an object, its value is inlined where it is read, so a
 * change needs those callers recompiled too.
 */
package ru.gartelor.common

object Constants {
    const val PERMISSION_LOCATION: String = "permission_location"
    const val IMAGE_NAME: String = "image_name"
    const val URI_IMAGE: String = "uri_image"
    const val PHOTO_URI_GET_PATH: String = "photo_uri_get_path"
    const val RU_CHAR: String = "₽"
    const val DEFAULT_AMOUNT_VALUE: String = "default_amount_value"
    /**
     * Format string that rounds to two decimals, so 3.456 becomes "3.46"; the decimal separator
     * follows the locale passed to format, or the default locale if none is given.
     */
    const val TWO_NUMBER: String = "%.2f"
    const val FUEL_COUNT: String = "fuel_count"
    const val PUMP_ID: String = "pump_id"
    const val STATION_ID: String = "station"
    const val CARD_PAN: String = "card_pan"
    const val TERMINAL_KEY: String = "terminal_key"
    const val DT_EURO: String = "ДТ Евро"
    const val AU_98: String = "Аи-98"
    const val AU_95: String = "Аи-95"
    const val AU_92: String = "Аи-92"
    const val NOTIFICATION: Int = 0
    const val FUEL_ID: String = "fuel_id"
    const val ACTION: String = "action"
    const val REASON: String = "reason"
    const val CHAR_POINT: String = "Б"
    const val AMOUNT: String = "amount"
    const val AMOUNT_FROM_CUR: String = "amount_from_cur"
    const val AMOUNT_TO_CUR: String = "amount_to_cur"
    /**
     * The http and https hosts differ only in scheme, so code picking one must keep the rest of
     * the URL identical.
     */
    const val MOBILE_AZS_HOST_NAME: String = "http://mobile.fuelstation.example"
    const val MOBILE_AZS_HOST_NAME_SECURITY: String = "https://mobile.fuelstation.example"
    const val IS_WRITE_OFF_POINTS: String = "is_write_off_points"
    const val PAYMENT_REQUEST_CODE: Int = 1399
    /**
     * Accepts one or more digits, then optionally a dot or comma with up to two digits; \d{0}
     * matches nothing. For example, "12,5" and "12." match, while ".5" and "12.345" do not.
     */
    const val AMOUNT_REG_EXP: String = "^([0-9]+\\d{0})([.,]\\d{0,2})?$"
    const val PASSWORD: String = "Password"
    const val MESSAGE: String = "message"
    const val TITLE: String = "title"
    const val PREF_CURRENT_ACCOUNT_TOKEN: String = "currentToken"
    const val SETTINGS: String = "settings"
    const val FILENAME: String = "filename"
    const val PREF_ACCOUNT_EMAIL: String = "accountEmail"
    const val DEVICE_TYPE: String = "device_type"
    const val PUSH_TOKEN: String = "push_token"
    const val DEVICE_TYPE_VALUE: String = "android"
    const val APP_IS_FOREGROUND: String = "app_is_foreground"
    const val PUSH_TYPE: String = "pushType"
    const val FCM_TOKEN: String = "fcm_token"
    const val IS_SHOW_NOTIFICATION_ALERT: String = "is_show_notification_alert"
    /**
     * Prefix string, so the text that follows it is appended by the caller.
     */
    const val HANDLE_INTENT_CONTENT: String = "content://com.mobile.fuelstation.example/api/v1/auth/email/"
    const val TYPE: String = "type"
    const val VERSION_APP: String = "version_app"
    const val TEST_LOYALTY_TYPE: String = "test_type"
    const val LOYALTY_TYPE: String = "loyalty_type"
    const val ANIMATION_REQUEST_CODE: Int = 131199
    const val TAG_AVATAR_UPLOAD_WORKER: String = "tag_avatar_upload_worker"
    const val USER_PICS: String = "user_pics"
    const val LINK_TELEGRAM_BOT: String = "http://t.me/FuelStation_bot"
    /**
     * Two package names are kept so either Telegram client can be checked for.
     */
    const val TELEGRAM_MESSENGER_PACKAGE: String = "org.telegram.messenger"
    const val TELEGRAM_X_PACKAGE: String = "org.thunderdog.challegram"
    const val PUSH_GROUP = "energy_push_group"
    /**
     * The three %d placeholders are filled in order as x, y and z.
     */
    const val TITLE_URL = "https://tile0.maps.2gis.com/tiles?x=%d&y=%d&z=%d&v=1&r=g&ts=online_hd"
    const val FUEL_NAME = ""
    const val AZS_HOST_NAME_SECURITY = "https://fuelstation.example/fill/"
    const val AZS_HOST_NAME = "http://fuelstation.example/fill/"
    const val publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAv5yse9ka3ZQE0feuGtemYv3IqOlLck8zHUM7lTr0za6lXTszRSXfUO7jMb+L5C7e2QNFs+7sIX2OQJ6a+HG8kr+jwJ4tS3cVsWtd9NXpsU40PE4MeNr5RqiNXjcDxA+L4OsEm/BlyFOEOh2epGyYUd5/iO3OiQFRNicomT2saQYAeqIwuELPs1XpLk9HLx5qPbm8fRrQhjeUD5TLO8b+4yCnObe8vy/BMUwBfq+ieWADIjwWCMp2KTpMGLz48qnaD9kdrYJ0iyHqzb2mkDhdIzkim24A3lWoYitJCBrrB2xM05sm9+OdCI1f7nPNJbl5URHobSwR94IRGT7CJcUjvwIDAQAB"
}
