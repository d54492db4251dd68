package com.drabenex.xmediator.core.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the SDK runs its work on.
 */
class CoroutineDispatchers(val IO: CoroutineContext = Dispatchers.IO)
