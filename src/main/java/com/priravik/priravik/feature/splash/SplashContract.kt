/*
 * Marker contract for the splash view, adding nothing to LocalizedContext.
 */
package com.priravik.priravik.feature.splash

import com.priravik.priravik.feature.core.LocalizedContext

interface SplashContract : LocalizedContext {
}
