/*
 * Holds one Retrofit client with a default OkHttpClient, created on the first getRetrofit() call
 * and reused afterwards.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import okhttp3.OkHttpClient
import retrofit2.Retrofit

private val retrofitLazy = lazy {
    Retrofit.Builder()
        .baseUrl("https://adserver.example/")
        .client(OkHttpClient())
        .build()
}

internal fun getRetrofit() = retrofitLazy.value
