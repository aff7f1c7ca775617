package ru.gartelor.sources.base

import com.squareup.moshi.Moshi
import retrofit2.Retrofit

/**
 * What every Retrofit source is built from: the shared Retrofit and the Moshi it converts with.
 */
class RetrofitConfig(
    val retrofit: Retrofit,
    val moshi: Moshi
)
