// Stand-in for the Tinkoff acquiring SDK's models: see Acquiring.kt.
package ru.tinkoff.acquiring.sdk.models

open class AsdkState

class Card(val pan: String?, val expDate: String?, val cardId: String? = null)
