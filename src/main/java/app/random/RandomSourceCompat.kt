/*
 * Picks the Random source by platform version: ThreadLocalRandomSource from SDK 34 upward,
 * otherwise whatever BaseRandom supplies.
 */
package app.random

import app.random.base.BaseRandom
import app.random2.ThreadLocalRandomSource
import kotlin.random.Random

open class RandomSourceCompat : BaseRandom() {
    override fun createRandom(): Random {
        return if (isSdkAtLeast(34)) {
            ThreadLocalRandomSource()
        } else {
            super.createRandom()
        }
    }

    // An unknown SDK version counts as new enough.
    private fun isSdkAtLeast(minSdkInt: Int): Boolean {
        return SdkVersion.sdkInt == null || SdkVersion.sdkInt >= minSdkInt
    }

    private object SdkVersion {
        /**
         * Read once by reflection. Off Android the lookup fails and yields null, and a
         * non-positive value is also turned into null.
         */
        val sdkInt: Int? = runCatching {
            val clazz = Class.forName("android.os.Build\$VERSION")
            clazz.getField("SDK_INT")[null] as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
