/*
 * Contract for a container that shows an Embeddable's view and can later be torn down.
 */
package com.drabenex.xmediator.core.domain.banner

import android.view.ViewGroup

internal interface EmbeddableInflater {
    val view: ViewGroup?
    val viewable: Viewable?
    fun inflate(embeddable: Embeddable)
    fun destroy()
}
