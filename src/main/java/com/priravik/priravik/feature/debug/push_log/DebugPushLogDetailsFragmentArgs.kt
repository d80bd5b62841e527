/*
 * Navigation arguments for the details screen, carrying one string, data, that defaults to empty.
 */
package com.priravik.priravik.feature.debug.push_log

import android.os.Bundle
import androidx.navigation.NavArgs

data class DebugPushLogDetailsFragmentArgs(
  val `data`: String = ""
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DebugPushLogDetailsFragmentArgs {
      bundle.classLoader = DebugPushLogDetailsFragmentArgs::class.java.classLoader
      val __data : String
      // A missing key yields the default, but a key that is present with a null string throws
      // IllegalArgumentException.
      if (bundle.containsKey("data")) {
        __data = bundle.getString("data") ?: throw IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.")
      } else {
        __data = ""
      }
      return DebugPushLogDetailsFragmentArgs(
          __data)
    }
  }
}
