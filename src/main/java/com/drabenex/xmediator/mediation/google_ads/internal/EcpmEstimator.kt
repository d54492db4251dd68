package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * Reads an ECPM from SDK objects by reflection. The estimate methods return null rather than
 * throwing when a field is missing.
 */
internal class EcpmEstimator(
    internal val logger: AdapterLogger,
    private val zeroEcpmFallback: Boolean,
    private val adEstimationEnabled: Boolean,
    internal val reflectionFallbackEnabled: Boolean,
    private val useCurrencyFieldFallback: Boolean,
) {
    /**
     * When adEstimationEnabled is false, this returns null without touching the ad.
     */
    fun estimateRewarded(ad: RewardedAd): CalculatedEcpm? {
        return when (adEstimationEnabled) {
            false -> null
            true -> {
                logger.log { "Estimating rewarded ECPM" }
                estimateFromListPath(
                    ad,
                    listOf(
                        "zzb",
                        "zza",
                        "b",
                        "i",
                        "b",
                        "a"
                    )
                )
            }
        }
    }

    fun estimateInterstitial(ad: InterstitialAd): CalculatedEcpm? {
        return when (adEstimationEnabled) {
            false -> null
            true -> {
                logger.log { "Estimating FULL SCREEN ECPM" }
                estimateFromListPath(
                    ad,
                    listOf(
                        "zzc",
                        "zza",
                        "a",
                        "a",
                        "i",
                        "b",
                        "a"
                    )
                )
            }
        }
    }

    /**
     * Unlike the ad-based estimates, the ResponseInfo estimates ignore adEstimationEnabled.
     * Strategies 1 and 2 differ only in the last field name of the path.
     */
    fun estimateLoadedResponse(loadResponse: ResponseInfo): CalculatedEcpm? {
        logger.log { "ECPM estimation Strategy 1" }
        return estimateFromFieldPath(loadResponse, listOf("zza", "zza", "h", "d"))
    }

    fun estimateBidResponse(bidResponse: ResponseInfo): CalculatedEcpm? {
        logger.log { "ECPM estimation Strategy 2" }
        return estimateFromFieldPath(bidResponse, listOf("zza", "zza", "h", "e"))
    }

    private fun estimateFromFieldPath(
        data: ResponseInfo,
        fields: List<String>
    ): CalculatedEcpm? {
        return try {
            // Each name is resolved on the previous result, in order. One missing name lands in
            // the catch and gives null.
            var result = data as Any
            for (field in fields) {
                result = resolveField(result, field)
            }

            val adFormat = resolveField(result, "ae")
            // The stored value is divided by 1000, so 2500 becomes 2.5.
            val value = resolveField(adFormat, "d").toString().toFloat() / 1000
            // With zeroEcpmFallback, an exact 0 becomes 0.001. Any other value passes unchanged.
            val correctedValue = value.takeIf { it != 0f || !zeroEcpmFallback } ?: (value + 0.001f)

            CalculatedEcpm(value = correctedValue, calculationAlgorithms = parseAdPrecision(adFormat))
        } catch (throwable: Exception) {
            logger.debug { "Could not estimate ecpm. Error: ${throwable.message}" }
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun estimateFromListPath(
        data: Any,
        path: List<String>
    ): CalculatedEcpm? {
        return try {
            var layer = data

            for (clazz in path) {
                layer = resolveField(layer, clazz)
            }

            // The path must end at an ArrayList. Only its first element is read, and an empty list
            // throws, which gives null.
            val adLayers = layer as ArrayList<Any>
            val list = adLayers.first()

            val adFormat = resolveField(list, "ae")
            val value = resolveField(adFormat, "d").toString().toFloat() / 1000
            val correctedValue = value.takeIf { it != 0f || !zeroEcpmFallback } ?: (value + 0.001f)

            CalculatedEcpm(value = correctedValue, calculationAlgorithms = parseAdPrecision(adFormat))
        } catch (throwable: Exception) {
            logger.debug { "Could not estimate ecpm. Error: ${throwable.message}" }
            null
        }
    }

    /**
     * Recursively searches the object graph for the entry holding "USD" and reads the ECPM
     * stored in the same class.
     */
    @Suppress("ComplexCondition")
    fun searchEcpm(rootNode: Any?, visitedObjects: LinkedHashSet<Any?>): CalculatedEcpm? {
        // visitedObjects is compared by equals. It stops cycles and repeat visits to shared
        // subgraphs.
        if (rootNode == null || visitedObjects.contains(rootNode)) return null
        visitedObjects.add(rootNode)

        var currentClass: Class<*>? = rootNode.javaClass
        // Walks the class and then its superclasses, stopping before Class.
        while (currentClass != null && currentClass != Class::class.java) {
            for (field in currentClass.declaredFields) {
                field.isAccessible = true
                // The first String field equal to "USD" ends the whole search in its declaring
                // class, whatever the outcome.
                if (field.type == String::class.java && field.get(rootNode) == "USD") {
                    if (useCurrencyFieldFallback) {
                        // The class needs exactly one primitive long field. With none or several,
                        // the result is null and no other branch is searched.
                        val ecpmField = currentClass.declaredFields
                            .singleOrNull { it.type == Long::class.javaPrimitiveType }

                        if (ecpmField != null) {
                            ecpmField.isAccessible = true
                            val ecpm = ecpmField.get(rootNode).toString().toFloat() / 1000
                            return CalculatedEcpm(value = ecpm, calculationAlgorithms = parseAdPrecision(rootNode))
                        }
                        return null
                    } else {
                        val f = currentClass.getDeclaredField("d")
                        f.isAccessible = true
                        val ecpm = f.get(rootNode).toString().toFloat() / 1000
                        return CalculatedEcpm(value = ecpm, calculationAlgorithms = parseAdPrecision(rootNode))
                    }
                }
                // Non-primitive fields, Strings included, are searched depth-first before the next
                // field.
                if (!field.type.isPrimitive) {
                    val result = searchEcpm(field.get(rootNode), visitedObjects)
                    if (result != null) {
                        return result
                    }
                }
            }

            currentClass = currentClass.superclass
        }
        // Map values are searched but keys are not. Collection elements come after the object's
        // own fields.
        if (rootNode is Map<*, *>) {
            for (entry in rootNode) {
                val result = searchEcpm(entry.value, visitedObjects)
                if (result != null) {
                    return result
                }
            }
        } else if (rootNode is Collection<*>) {
            for (elem in rootNode) {
                val result = searchEcpm(elem, visitedObjects)
                if (result != null) {
                    return result
                }
            }
        }

        return null
    }

    private companion object {
        /**
         * Looks in the class and then only in its direct superclass. A field declared further up
         * throws NoSuchFieldException.
         */
        fun resolveField(data: Any, fieldName: String): Any {
            val field = try {
                data.javaClass.getDeclaredField(fieldName)
            } catch (e: NoSuchFieldException) {
                data.javaClass.superclass.getDeclaredField(fieldName)
            }
            field.isAccessible = true
            return field.get(data)
        }

        /**
         * Returns [precision, uclPrecision], where codes 1, 2 and 3 mean estimated, provided and
         * precise, and anything else means unknown. Any failure gives an empty list.
         */
        fun parseAdPrecision(adFormatInfo: Any): List<String> {
            return kotlin.runCatching {
                val precisionInt = resolveField(adFormatInfo, "a").toString().toInt()
                val uclPrecisionInt = resolveField(adFormatInfo, "b").toString().toInt()

                val precision = when (precisionInt) {
                    1 -> "estimated"
                    2 -> "provided"
                    3 -> "precise"
                    else -> "unknown"
                }

                val uclPrecision = when (uclPrecisionInt) {
                    1 -> "estimated"
                    2 -> "provided"
                    3 -> "precise"
                    else -> "unknown"
                }

                listOf(precision, uclPrecision)
            }.getOrElse { emptyList() }
        }
    }
}
