/*
 * Runs one waterfall fetch by passing the request, its params and the params' custom properties to
 * the use case, with a reporter built from the configured listener and a main-looper Handler.
 */
package com.weldedor.android.xmediator.core.internal

import android.os.Handler
import android.os.Looper

internal class WaterfallFetchCoroutine(
    private val useCase: RequestUseCase,
    private val request: RequestConfig,
    private val params: RequestParams,
) {

    suspend fun run() {
        useCase.execute(
            request = request,
            params = params,
            reporter = MainThreadReporter(
                request.configuration.listener,
                Handler(Looper.getMainLooper())
            ),
            customProperties = params.customProperties,
        )
    }
}
