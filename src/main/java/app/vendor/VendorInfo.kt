/*
 * Describes a vendor build's configuration as read-only properties; the brand checks read only
 * providerName, matching it case-insensitively against fixed names.
 */
package app.vendor

interface VendorInfo {
    val name: String
    val code: String
    val providerName: String
    val url: String
    val priority: Int
    val isActive: Boolean
    val isVerified: Boolean
    val city: String
    val country: String
    val address: String
    val phone: String
    val email: String
    val token: String
    val currency: String
    val language: String
    val tags: List<String>
    val timestamp: Long
    val note: String
}
