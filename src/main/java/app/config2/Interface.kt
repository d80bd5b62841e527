/*
 * Holds one optional logo type string read from the JSON key LogoType.
 */
package app.config2

import com.google.gson.annotations.SerializedName

data class Interface(@SerializedName("LogoType") val logoType: String? = null)
