// Stand-in for the Tinkoff acquiring SDK: see Acquiring.kt.
package ru.tinkoff.acquiring.sdk.models.paysources

class CardData(val pan: String, val expiryDate: String, val securityCode: String)
