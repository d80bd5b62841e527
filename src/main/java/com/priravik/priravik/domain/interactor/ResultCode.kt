/*
 * A closed set of result and action outcomes, each tagged with a private integer code. The codes
 * are not unique: FlagResult and ActionCancel both use 10, so match on the type, not the code.
 */
package com.priravik.priravik.domain.interactor

sealed class ResultCode(private val code: Int) {
    class FlagResult(val enabled: Boolean) : ResultCode(10)
    class FlagResultAlt(val enabled: Boolean) : ResultCode(11)
    object ActionNone : ResultCode(8)
    object ActionCancel : ResultCode(10)
    object ActionRetry : ResultCode(9)
    object ActionSuccess : ResultCode(200)
    object ActionContinue : ResultCode(100)
    object ActionClose : ResultCode(5)
    object ActionBack : ResultCode(4)
    object ActionShow : ResultCode(3)
    object ActionStart : ResultCode(1)
    object ActionReload : ResultCode(7)
    object ActionSkip : ResultCode(6)
    object ActionFinish : ResultCode(2)

}
