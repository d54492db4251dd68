/*
 * Adapts a Retrofit callback for the ad string download into an Either passed to the given
 * function. A successful response that has a body yields its text as success. Anything else yields
 * HttpError.Unexpected, with a reason built from the HTTP code or the exception message.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class HttpResponseCallback(
    private val owner: AdStringFetcher,
    private val callback: (Either<HttpError, String>) -> Unit
) : Callback<ResponseBody> {

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        // A successful status with a null body also falls to the error branch. For example, a 404
        // gives the reason "ad_string_http_error_404".
        if (response.isSuccessful && response.body() != null) {
            val body = response.body()?.string()
            callback(success(body!!))
        } else {
            callback(
                error(
                    HttpError.Unexpected(
                        "ad_string_http_error_${response.code()}",
                    )
                )
            )
        }
    }

    /**
     * Transport failures keep only the exception message. "timeout" becomes "ad_string_timeout",
     * and a null message becomes "ad_string_null".
     */
    override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
        callback(
            error(
                HttpError.Unexpected(
                    "ad_string_${e.message}",
                )
            )
        )
    }
}
