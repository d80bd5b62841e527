// Stand-in for the pjsua2 account settings: plain holders of the values that SipAccountConfig sets.
package org.pjsip.pjsua2

open class AccountConfig {
    var idUri = ""
    val regConfig = AccountRegConfig()
    val sipConfig = AccountSipConfig()
    val natConfig = AccountNatConfig()
    val ipChangeConfig = AccountIpChangeConfig()
    val mediaConfig = AccountMediaConfig()
}

class AccountRegConfig {
    var registrarUri = ""
    var registerOnAdd = true
    var timeoutSec: Long = 300
    var retryIntervalSec: Long = 300
    var firstRetryIntervalSec: Long = 0
    var unregWaitMsec: Long = 4000
    var dropCallsOnFail = false
}

class AccountSipConfig {
    val authCreds = AuthCredInfoVector()
}

class AccountNatConfig {
    var udpKaIntervalSec = 15
    var iceEnabled = false
    var iceAggressiveNomination = true
    var iceMaxHostCands = -1
    var turnEnabled = false
    var sipStunUse = 0
    var mediaStunUse = 0
    var contactRewriteUse = 1
    var contactRewriteMethod = 2
}

class AccountIpChangeConfig {
    var hangupCalls = false
}

class AccountMediaConfig {
    val transportConfig = TransportConfig()
    var streamKaEnabled = false
}

class AuthCredInfo {
    var scheme = ""
    var realm = ""
    var username: String? = ""
    var dataType = 0
    var data = ""
}
