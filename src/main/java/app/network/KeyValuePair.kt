/*
 * Gson-mapped key/value pair that accepts "key", "k" or "Key" and "value", "v" or "Value" as JSON
 * names. Equality and hashing compare both nullable parts.
 */
package app.network

import com.google.gson.annotations.SerializedName

open class KeyValuePair(
    @SerializedName(value = "key", alternate = ["k", "Key"])
    val key: String? = null,
    @SerializedName(value = "value", alternate = ["v", "Value"])
    val value: String? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }

        return other is KeyValuePair && key == other.key && value == other.value
    }

    override fun hashCode(): Int {
        // A null part counts as 0, so key "a" with a null value hashes to 97 * 31 = 3007.
        return (key?.hashCode() ?: 0) * 31 + (value?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "[$key:$value]"
    }

}
