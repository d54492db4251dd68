/*
 * Declares an abstract Room database exposing a HealthCheckDao, with a companion INSTANCE field
 * that starts out null.
 */
package com.drabenex.xmediator.healthcheck.infrastructure.database

import androidx.room.RoomDatabase
import com.weldedor.android.xmediator.core.internal.HealthCheckDao

abstract class HealthCheckDatabase : RoomDatabase() {
    
    abstract fun healthCheckDao(): HealthCheckDao
    
    companion object {
        private var INSTANCE: HealthCheckDatabase? = null
        
    }
}
