/*
 * Innermost Gson model holding the optional token string that getToken reads.
 */
package payment2

import com.google.gson.annotations.SerializedName

data class TokenizationData(
    @SerializedName("token")
    val token: String? = null
)
