package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * Session metric collections. Registers itself with the [SessionManager]; [reset] clears the
 * FPS samples, frame timestamps and event counters.
 */
@Suppress("TooManyFunctions")
internal class SessionMetricsTracker(
  private val sessionManager: SessionManager,
) : SessionListener {
  /**
   * Concurrent collections let samples and counters be updated from several threads.
   */
  private val fpsSamples = ConcurrentHashMap<String, ConcurrentLinkedQueue<Float>>()

  private val lastSeenTimes = ConcurrentHashMap<String, Long>()

  private val frameTimestamps = ConcurrentLinkedQueue<Long>()

  private val eventCounters = ConcurrentHashMap<String, AtomicInteger>()

  init {
    // Registered on construction, so every instance receives session resets.
    sessionManager.addListener(this)
  }

  override fun reset() {
    // lastSeenTimes is not cleared, so its entries outlive a reset.
    fpsSamples.clear()
    frameTimestamps.clear()
    eventCounters.clear()
  }
}
