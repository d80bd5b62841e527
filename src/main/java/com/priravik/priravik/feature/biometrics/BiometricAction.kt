/*
 * Lists the kinds of action a biometric flow can be asked to perform.
 */
package com.priravik.priravik.feature.biometrics

enum class BiometricAction {
    NONE,
    CREATE,
    CREATE_REPEAT,
    MODIFY,
    MODIFY_REPEAT,
    CHECK,
    CHECK_WITH_BIOMETRICS
}
