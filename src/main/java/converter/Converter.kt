/*
 * Declares a single operation that maps one ProfileInfo to another ProfileInfo.
 */
package converter

import app.profile2.ProfileInfo

interface Converter {
    fun transform(profileInfo: ProfileInfo): ProfileInfo
}
