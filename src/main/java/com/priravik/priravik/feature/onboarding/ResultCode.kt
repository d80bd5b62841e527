package com.priravik.priravik.feature.onboarding

/**
 * Distinct result codes the onboarding screen reports when it closes.
 */
sealed class ResultCode(val code: Int) {
    object Completed : ResultCode(10)
    object BackPressed : ResultCode(20)
    object Skipped : ResultCode(30)
}
