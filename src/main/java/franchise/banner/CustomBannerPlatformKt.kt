/*
 * True when banner data names no platform, or names Android in any letter case.
 */
package franchise.banner

internal fun CustomBannerShowData.isEmptyOrAndroid(): Boolean {
    return platform.isNullOrBlank() || "android".equals(platform, ignoreCase = true)
}
