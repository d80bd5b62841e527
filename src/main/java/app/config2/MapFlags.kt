/*
 * Maps the JSON EffectType key onto a check for the snow effect.
 */
package app.config2

import com.google.gson.annotations.SerializedName

data class MapFlags(
        @SerializedName("EffectType")
        private var effectType: String? = null
) {
    /**
     * The comparison is case-sensitive; null or any other string gives false.
     */
    fun isSnowEffect() :Boolean = effectType == "SNOW"
}
