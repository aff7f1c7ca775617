// Stand-in for the Tinkoff acquiring SDK: see Acquiring.kt.
package ru.tinkoff.acquiring.sdk.localization

enum class Language { RU, EN }

class AsdkSource(val language: Language)
