/*
 * Lists whether biometrics are disabled, optional or required.
 */
package com.priravik.priravik.feature.biometrics

enum class BiometricMode {
    DISABLED,
    OPTIONAL,
    REQUIRED
}
