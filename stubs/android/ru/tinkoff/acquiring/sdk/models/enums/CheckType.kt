// Stand-in for the Tinkoff acquiring SDK: see Acquiring.kt.
package ru.tinkoff.acquiring.sdk.models.enums

enum class CheckType { NO, HOLD, THREE_DS, THREE_DS_HOLD }
