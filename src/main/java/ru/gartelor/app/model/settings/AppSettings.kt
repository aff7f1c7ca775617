/*
 * Declares the app settings as mutable properties, with nullable String ones so an implementation
 * can report an unset value as null.
 */
package ru.gartelor.app.model.settings

interface AppSettings {
    var currentToken: String?
    var emailAddress: String?
    var cardPan: String?
    var defAmountValue: String?
    var FCMToken: String?
    var permissionLocation: Int
    var defFuelValue: String?
    var testLoyaltyType: Int
    var loyaltyType: Int
    var showNotificationPermission: Boolean
}
