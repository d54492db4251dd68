/*
 * Blocks the calling thread on a coroutine delay until the given milliseconds have passed.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

internal class BlockingSleeper : Sleeper {
  @Throws(InterruptedException::class)
  override fun sleep(millis: Long) {
    runBlocking {
      delay(millis)
    }
  }
}
