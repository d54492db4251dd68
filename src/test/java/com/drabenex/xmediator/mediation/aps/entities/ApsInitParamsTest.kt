/*
 * Checks ApsInitParams.create. An app_id that is not a string fails with Initialization. An
 * unknown target_mediation falls back to X3M, and the test and verbose flags accept a boolean or
 * the string "TRUE", while "no" reads as false.
 */
package com.drabenex.xmediator.mediation.aps.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApsInitParamsTest {
    @Test
    fun needsAnAppIdAndFallsBackToX3m() {
        assertEquals(Either.Error(AdapterLoadError.Initialization), ApsInitParams.create(mapOf("app_id" to 5)))
        // "levelPlay" maps to LEVELPLAY, so the match on target_mediation ignores case.
        assertEquals(Either.Success(ApsInitParams("a", TargetMediation.LEVELPLAY, true, false)),
            ApsInitParams.create(mapOf("app_id" to "a", "target_mediation" to "levelPlay", "test" to true, "verbose" to "no")))
        assertEquals(Either.Success(ApsInitParams("a", TargetMediation.X3M, false, true)),
            ApsInitParams.create(mapOf("app_id" to "a", "target_mediation" to "other", "verbose" to "TRUE")))
    }
}
