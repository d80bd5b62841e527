/*
 * Builds a new NativeHttpClient on each createService call, with nothing cached.
 */
package service

import nativehttp.NativeHttpClient

object AppServices {

    fun createService(): NativeHttpClient = NativeHttpClient()
}
