// Stand-in for the pjsua2 Endpoint: keeps the library state, codecs and accounts in memory; no SIP traffic and no audio. remoteIncomingCall and remoteHangup play the far end.
package org.pjsip.pjsua2

open class Endpoint {
    private var state = STATE_NULL
    private var logConfig: LogConfig? = null
    private var nextTransportId = 0
    private var nextCallId = 0
    private val stunServers = mutableListOf<String>()
    private val codecParams = linkedMapOf(
        "opus/48000/2" to CodecParam(),
        "PCMA/8000/1" to CodecParam(),
        "PCMU/8000/1" to CodecParam()
    )
    private var opusConfig = CodecOpusConfig()
    private val audDev = AudDevManager()
    internal val accounts = mutableListOf<Account>()
    internal val calls = mutableMapOf<Int, Call>()
    // Remote URIs of the incoming calls, by call id, until the call is deleted
    internal val incomingCalls = mutableMapOf<Int, String>()

    init {
        current = this
    }

    var codecOpusConfig: CodecOpusConfig
        get() = copyOf(opusConfig)
        set(value) {
            opusConfig = copyOf(value)
        }

    fun libCreate() {
        state = STATE_CREATED
    }

    fun libInit(prm: EpConfig) {
        if (state != STATE_CREATED) throw Exception("Library not created")
        logConfig = prm.logConfig
        state = STATE_INIT
    }

    fun libStart() {
        if (state < STATE_INIT) throw Exception("Library not initialised")
        state = STATE_RUNNING
    }

    fun libGetState(): Int = state

    fun libVersion(): Version = Version("stand-in")

    fun libDestroy() {
        calls.values.toList().forEach { it.disconnect() }
        calls.clear()
        incomingCalls.clear()
        accounts.clear()
        state = STATE_NULL
        if (current === this) current = null
    }

    fun delete() {}

    fun transportCreate(type: Int, cfg: TransportConfig): Int {
        if (state < STATE_INIT) throw Exception("Library not initialised")
        return nextTransportId++
    }

    fun natUpdateStunServers(servers: StringVector, wait: Boolean) {
        stunServers.clear()
        stunServers.addAll(servers)
    }

    fun codecEnum2(): CodecInfoVector2 {
        val list = CodecInfoVector2()
        codecParams.keys.forEachIndexed { i, id -> list.add(CodecInfo(id, 128 - i)) }
        return list
    }

    fun codecGetParam(codecId: String): CodecParam =
        codecParams[codecId] ?: throw Exception("Codec $codecId not found")

    fun codecSetParam(codecId: String, param: CodecParam) {
        if (codecId !in codecParams) throw Exception("Codec $codecId not found")
        codecParams[codecId] = param
    }

    fun utilLogWrite(level: Int, sender: String, msg: String) {
        val config = logConfig ?: return
        if (level <= config.level) {
            config.writer?.write(LogEntry(level, "$sender: $msg"))
        }
    }

    fun handleIpChange(param: IpChangeParam) {
        if (state != STATE_RUNNING) throw Exception("Library not started")
        for (account in accounts.toList()) {
            if (account.hangupCallsOnIpChange) {
                calls.values.filter { it.info.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED }
                    .forEach { it.disconnect() }
            }
            // Active registrations are renewed from the new address.
            if (account.info.regIsActive) account.register(true)
        }
    }

    fun audDevManager(): AudDevManager = audDev

    /**
     * Stand-in only: the far end at [srcAddress] calls the first account whose registration is
     * active. Returns the call id, or -1 when no account takes calls.
     */
    fun remoteIncomingCall(srcAddress: String, remoteUri: String, wholeMsg: String): Int {
        val account = accounts.firstOrNull { it.info.regIsActive } ?: return -1
        val callId = nextCallId++
        incomingCalls[callId] = remoteUri
        account.onIncomingCall(OnIncomingCallParam(callId, SipRxData(srcAddress, wholeMsg)))
        return callId
    }

    /** Stand-in only: the far end hangs up the call. */
    fun remoteHangup(callId: Int) {
        calls[callId]?.disconnect()
        if (callId !in calls) incomingCalls.remove(callId)
    }

    private fun copyOf(cfg: CodecOpusConfig) = CodecOpusConfig().also {
        it.frm_ptime = cfg.frm_ptime
        it.sample_rate = cfg.sample_rate
        it.bit_rate = cfg.bit_rate
        it.packet_loss = cfg.packet_loss
        it.complexity = cfg.complexity
        it.channel_cnt = cfg.channel_cnt
    }

    companion object {
        // Library states as libGetState reports them
        internal const val STATE_NULL = 0
        internal const val STATE_CREATED = 1
        internal const val STATE_INIT = 2
        internal const val STATE_RUNNING = 4

        private var current: Endpoint? = null

        @JvmStatic
        fun instance(): Endpoint = current ?: throw Exception("Library not created")
    }
}
