/*
 * Holds a phone format read from JSON through Gson, with each property mapped to a capitalised
 * key, and reports the largest number of '#' characters found in any one of its masks.
 */
package app.phoneformat

import com.google.gson.annotations.SerializedName as JsonName

data class PhoneFormatDto(
    @JsonName("Masks")    val masks: List<String>? = null,
    @JsonName("Prefix")   val prefix: String? = null,
    @JsonName("Type")     val type: String? = null,
    @JsonName("RegExp")   val regExp: String? = null,
    @JsonName("RegExpReplace") val regExpReplace: String? = null,
) {

    /**
     * Returns 0 when masks is null or empty; for masks "###-##" and "#####-#" the counts are 5 and
     * 6, so the result is 6.
     */
    fun getMaxMaskHashCount(): Int {
        var result = 0
        masks?.forEach { mask ->
            val hashCount = countHashes(mask)
            if (hashCount > result) {
                result = hashCount
            }
        }
        return result
    }

    companion object {
        // Number of '#' placeholders in the mask
        fun countHashes(mask: String): Int {
            return mask.filter { it == '#' }.length
        }
    }
}
