// Stand-in for the pjsua2 Account: registers with the configured registrar at once (no network) and hands incoming calls to onIncomingCall.
package org.pjsip.pjsua2

open class Account {
    internal var endpoint: Endpoint? = null
    private var registrarUri = ""
    internal var hangupCallsOnIpChange = false
    private var registered = false

    val isValid: Boolean
        get() = endpoint != null

    val info: AccountInfo
        get() = AccountInfo(registered, isConfigured())

    fun create(cfg: AccountConfig, makeDefault: Boolean) {
        val ep = Endpoint.instance()
        apply(cfg)
        endpoint = ep
        ep.accounts.add(this)
        if (cfg.regConfig.registerOnAdd) {
            register(true)
        }
    }

    fun modify(cfg: AccountConfig) {
        if (endpoint == null) throw Exception("Account not created")
        apply(cfg)
        if (registered) {
            register(true)
        }
    }

    open fun setRegistration(renew: Boolean) {
        if (endpoint == null) throw Exception("Account not created")
        register(renew)
    }

    open fun onRegState(prm: OnRegStateParam?) {}

    open fun onIncomingCall(prm: OnIncomingCallParam?) {}

    internal fun register(renew: Boolean) {
        if (renew) {
            if (!isConfigured()) throw Exception("Account has no registrar")
            if (endpoint?.libGetState() != Endpoint.STATE_RUNNING) throw Exception("Library not started")
        }
        registered = renew
        // The registrar answers 200 both to a registration and to its removal.
        onRegState(OnRegStateParam(200))
    }

    private fun apply(cfg: AccountConfig) {
        registrarUri = cfg.regConfig.registrarUri
        hangupCallsOnIpChange = cfg.ipChangeConfig.hangupCalls
    }

    private fun isConfigured(): Boolean =
        registrarUri.removePrefix("sip:").substringBefore(':').isNotBlank()
}
