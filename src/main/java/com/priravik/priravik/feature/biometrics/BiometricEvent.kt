/*
 * Lists the outcomes a biometric step can report, including skipped and cleared.
 */
package com.priravik.priravik.feature.biometrics

enum class BiometricEvent {
    CREATED,
    MODIFIED,
    CHECKED,
    SKIPPED,
    CLEARED,
    ENROLL_SKIPPED
}
