/*
 * Acts as one OkHttp interceptor that runs a shared, sorted set of registered interceptors before
 * the underlying chain. register maps each interceptor's class to an InterceptorPriority and
 * stores it. intercept copies the set and walks through it with a private Chain, which forwards
 * each proceed call to the next entry.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.getApiRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.SortedSet
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal object InterceptorRegistry : Interceptor {
    private val interceptors = ConcurrentSkipListSet<PrioritizedInterceptor>()

    override fun intercept(chain: Chain): Response {
        // Because of this copy, interceptors registered during a call do not change the chain of a
        // request already in flight.
        val interceptors = interceptors.toSortedSet() // Create a snapshot of the interceptors
        return InterceptorChain(chain, interceptors).proceed(chain.request())
    }

    fun register(interceptor: Interceptor) {
        val interceptorType = interceptor::class
        // Matching is on the exact class, so subclasses of these types take the else branch.
        val priority = when (interceptorType) {
            ResponseErrorInterceptor::class -> InterceptorPriority.ResponseErrorLogger
            HeaderInterceptor::class -> InterceptorPriority.Header
            HostSupplierInterceptor::class -> InterceptorPriority.HostSupplier
            GzipRequestInterceptor::class -> InterceptorPriority.GzipRequest
            PacingInterceptor::class -> InterceptorPriority.Pacing
            DummyInterceptor::class -> InterceptorPriority.Dummy
            else -> {
                XMediatorLogger.warning(Category.getApiRequest(), UnknownInterceptorWarning(interceptorType))
                InterceptorPriority.LowestPriority
            }
        }

        // Priority is stored as the enum ordinal, and the set's ordering of PrioritizedInterceptor
        // decides the run order.
        interceptors.add(PrioritizedInterceptor(priority.ordinal, interceptor))
    }

    private class InterceptorChain(
        private val chain: Chain,
        private val interceptors: SortedSet<PrioritizedInterceptor>,
    ) : Chain {
        private var request: Request = chain.request()
        /**
         * Starts at -1 so the first proceed runs element 0. With three interceptors, the calls
         * reach indices 0, 1 and 2, and the fourth hands off to the underlying chain.
         */
        private var index: Int = -1

        override fun call(): Call = chain.call()

        override fun connectTimeoutMillis(): Int = chain.connectTimeoutMillis()

        override fun connection(): Connection? = chain.connection()

        override fun readTimeoutMillis(): Int = chain.readTimeoutMillis()

        override fun request(): Request = request

        override fun proceed(request: Request): Response {
            index++

            if (index >= interceptors.size) {
                return chain.proceed(request)
            }

            val interceptorToRun = interceptors.elementAt(index = index)
            // Saved so that request() returns the request the previous interceptor passed on.
            this.request = request

            // Passing this chain means the interceptor's own proceed call moves on to the next
            // entry.
            return interceptorToRun.interceptor.intercept(chain = this)
        }

        override fun withConnectTimeout(timeout: Int, unit: TimeUnit): Chain =
            chain.withConnectTimeout(timeout, unit)

        override fun withReadTimeout(timeout: Int, unit: TimeUnit): Chain =
            chain.withReadTimeout(timeout, unit)

        override fun withWriteTimeout(timeout: Int, unit: TimeUnit): Chain =
            chain.withWriteTimeout(timeout, unit)

        override fun writeTimeoutMillis(): Int = chain.writeTimeoutMillis()
    }
}
