package com.drabenex.xmediator.mediation.applovin.internal

import android.util.Log
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.AppLovinInitParams
import java.lang.reflect.Field

/**
 * Used as an init step: the continuation is resumed once the SDK reports it is initialized, and
 * never with a failure.
 */
internal class SdkInitializer(
    private val params: AppLovinInitParams,
    private val sdk: AppLovinSdk,
    private val configuration: AppLovinSdkInitializationConfiguration
) : (SafeContinuation<Either<AdapterLoadError, Unit>>) -> Unit {

    override fun invoke(safeContinuation: SafeContinuation<Either<AdapterLoadError, Unit>>) {
        initialize(safeContinuation)
    }

    private fun initialize(safeContinuation: SafeContinuation<Either<AdapterLoadError, Unit>>) {
        //CLASS LOADER LOGIC
        val adaptersDisabled = params.adaptersDisabled
        // Runs only when disabling is allowed and a list was given. Names with no entry in
        // AdapterClassMap.adapterClassNames are dropped, and toSet keeps each class from being
        // patched twice.
        if (params.adaptersCanBeDisabled && adaptersDisabled != null) {
            XMediatorLogger.debug(params.categoryLogging, AdaptersDisabledLog(params))

            val classesToDisable = adaptersDisabled.mapNotNull { AdapterClassMap.adapterClassNames[it] }.toSet()
            val classLoader = AdapterClassMap::class.java.classLoader

            for (className in classesToDisable) {
                    // Each class is handled on its own: a missing class or refused reflection is
                    // logged and the loop goes on, so SDK initialization still runs.
                    try {
                        // Cargar la clase
                        val clazz = Class.forName(className)

                        // Acceder al campo privado `classLoader` en la clase `Class<*>`
                        val field: Field = clazz.javaClass.getDeclaredField("classLoader")
                        field.setAccessible(true) // Permitir acceso a campos privados

                        // Crear y asignar el custom ClassLoader
                        if(field.get(clazz) is BlockingClassLoader) continue
                        // Puts a BlockingClassLoader into the private classLoader field of the
                        // loaded class, with AdapterClassMap's loader as parent. A null parent
                        // throws here and is caught below.
                        field.set(clazz, BlockingClassLoader(classLoader!!,className))

                        Log.d("AdapterDisabler", "Custom ClassLoader set for $className")
                    } catch (e: Exception) {
                        Log.e("AdapterDisabler", "Failed to apply Custom ClassLoader for $className", e)
                    }
            }
        }

        // Disabling runs first so the loaders are already replaced when the SDK starts.
        sdk.initialize(configuration) { onSdkInitialized(params, safeContinuation, it) }
    }

    companion object {
        private fun onSdkInitialized(
            params : AppLovinInitParams,
            safeContinuation: SafeContinuation<Either<AdapterLoadError, Unit>>,
            configuration: AppLovinSdkConfiguration?
        ) {
            // The flag is set before resuming, so code after the continuation sees the SDK as
            // initialized. The configuration may be null and is logged as it is.
            AppLovinInitializer.initialized = true
            XMediatorLogger.info(params.categoryLogging) { "Applovin Sdk initialized with config: $configuration" }
            safeContinuation.resume(success(Unit))
        }
    }

}
