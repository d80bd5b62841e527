// Stand-in for the pjsua2 callback and operation parameters: plain holders of the values the app reads or sets.
package org.pjsip.pjsua2

class OnRegStateParam(val code: Int)

class SipRxData(val srcAddress: String, val wholeMsg: String)

class OnIncomingCallParam(val callId: Int, val rdata: SipRxData)

class OnCallStateParam

class OnCallMediaStateParam

class CallOpParam {
    var statusCode = 0
}

class AccountInfo(val regIsActive: Boolean, val regIsConfigured: Boolean)

class CallMediaInfo(val type: pjmedia_type, val status: pjsua_call_media_status)

class CallInfo(
    val role: pjsip_role_e,
    val state: pjsip_inv_state,
    val remoteUri: String,
    val media: CallMediaInfoVector
)
