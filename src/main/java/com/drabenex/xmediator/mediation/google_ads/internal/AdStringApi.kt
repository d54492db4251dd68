package com.drabenex.xmediator.mediation.google_ads.internal

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The ad-string service: the server answers the url of a bid with its ad string, as plain text.
 */
interface AdStringApi {
    @GET
    fun getAdString(@Url url: String): Call<ResponseBody>
}
