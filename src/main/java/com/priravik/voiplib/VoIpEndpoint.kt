/*
 * Wraps a pjsua2 endpoint for an app that has at most one SIP account. `initialize` creates the
 * library, forwards its log to Timber, allows a single call with mono media, tunes the codecs and
 * opens one transport. `register` then sets the STUN server, starts the library, and creates or
 * modifies the shared `VoIpAccount` with a config that `updateAccount` reuses later. The calls
 * must come in that order: `initialize`, then `register`, then `updateAccount`.
 */
package com.priravik.voiplib

import sip.call.SipAccountConfig
import org.pjsip.pjsua2.CodecInfoVector2
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.EpConfig
import org.pjsip.pjsua2.LogEntry
import org.pjsip.pjsua2.LogWriter
import org.pjsip.pjsua2.StringVector
import org.pjsip.pjsua2.TransportConfig
import timber.log.Timber
import java.util.regex.Pattern

internal class VoIpEndpoint : Endpoint() {

    /**
     * Created only once. Later `register` calls modify this same object if it is valid, or create
     * it again if it is not.
     */
    private var sipAccount: VoIpAccount? = null
    private lateinit var epConfig: EpConfig
    /**
     * Set only by `register`. Calling `updateAccount` before `register` throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var accountConfig: SipAccountConfig
    private lateinit var logWriter: LogWriter

    /**
     * Each codec is changed inside its own `runCatching`, so a codec that fails is skipped and the
     * rest are still set. VAD is turned off and PLC is turned on.
     */
    private fun configureCodecs() {
        // An empty list is used when the codecs cannot be enumerated
        val codecList = runCatching { codecEnum2() }.getOrDefault(CodecInfoVector2())
        for (codec in codecList) {
            runCatching {
                val params = codecGetParam(codec.codecId)
                params.setting.vad = false
                params.setting.plc = true
                codecSetParam(codec.codecId, params)
            }
        }
        // The Opus config is read, changed and written back. It asks for 40 ms frames, 16 kHz
        // audio, 24 kbit/s, mono, 10% expected loss and complexity 5. Any failure here is ignored.
        runCatching {
            val opusCodecConfig = codecOpusConfig
            with(opusCodecConfig) {
                frm_ptime = 40
                sample_rate = 16000
                bit_rate = 24000
                packet_loss = 10
                complexity = 5
                channel_cnt = 1
            }
            codecOpusConfig = opusCodecConfig
        }
    }

    /**
     * `libCreate` must run before `libInit`, and `libInit` must run before the codec calls. This
     * method is meant to be called once, before `register`.
     */
    fun initialize(userAgent: String) {
        libCreate()

        epConfig = EpConfig()

        logWriter = LogForwarder()

        epConfig.logConfig?.apply {
            writer = logWriter
            level = 5
            consoleLevel = 5
        }

        epConfig.uaConfig?.apply {
            maxCalls = 1
            stunIgnoreFailure = false
            val version = libVersion()
            // Using `trim` means an empty `userAgent` gives "PJSIP/<version>" with no leading
            // space.
            this.userAgent = "$userAgent PJSIP/${version?.full}".trim()
        }

        epConfig.medConfig?.apply {
            channelCount = 1
            ecOptions = 2
            noVad = true
        }

        libInit(epConfig)

        configureCodecs()

        // Port 0 lets the system pick a free port. A failure is logged at level 1 and then
        // rethrown, so `initialize` fails too.
        runCatching {
            val cfg = TransportConfig()
            cfg.port = 0
            transportCreate(1, cfg)
        }.onFailure {
            utilLogWrite(1, "transportCreate", "${it}")
            throw it
        }
    }

    fun getSipAccount() : VoIpAccount? = sipAccount

    fun register(login: String, password: String, registrar: String, stun: String, srv: VoIpService) {

        val stunServers = StringVector()
        stunServers.add(stun)
        natUpdateStunServers(stunServers, true)

        libStart()

        accountConfig = SipAccountConfig(150)
        accountConfig.setRegistrar(registrar)
        accountConfig.setCredentials(login, password)

        // An account failure does not throw. Instead it sets the account's call state to 1.
        if (sipAccount?.isValid == true) {
            runCatching { sipAccount?.modify(accountConfig) }
                .onFailure { sipAccount?.getCallState()?.setState(1) }
        } else {
            if (sipAccount == null) {
                sipAccount = VoIpAccount(srv)
            }
            runCatching { sipAccount?.create(accountConfig, true) }
                .onFailure { sipAccount?.getCallState()?.setState(1) }
        }

        run {
            // The pattern removes an optional "sip:" in any letter case and stops at the first
            // colon. For example, "sip:host:5060" gives the prefix "host".
            val pattern = "^(?:sip:)?([^:]+)".toPattern(Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(accountConfig.regConfig.registrarUri)
            if (matcher.find()) {
                sipAccount?.setCallerPrefix(matcher.group(1) ?: "")
            }
        }

        // This block only logs the codec settings at level 3. The returned config is discarded and
        // any error is ignored.
        runCatching {
            codecEnum2().forEach {
                utilLogWrite(3, "initCodecs", "${it.codecId} priority=${it.priority}")
                val params = codecGetParam(it.codecId)
                utilLogWrite(3, "initCodecs", "vad=${params.setting.vad} plc=${params.setting.plc}")
            }

            val cfg = codecOpusConfig
            utilLogWrite(3, "initCodecs", """
                        OPUS 
                        ptime=${cfg.frm_ptime} 
                        loss=${cfg.packet_loss} 
                        complexity=${cfg.complexity} 
                        bitrate=${cfg.bit_rate}
                        samplerate=${cfg.sample_rate}
                        channels=${cfg.channel_cnt}
                    """.trimIndent())
            cfg
        }
    }

    /**
     * Unlike `register`, this lets errors from `modify` propagate to the caller.
     */
    fun updateAccount(login: String, password: String, registrar: String) {
        accountConfig.setRegistrar(registrar)
        accountConfig.setCredentials(login, password)
        sipAccount?.modify(accountConfig)
    }

    private class LogForwarder : LogWriter() {

        private val tag = "VoIP"

        /**
         * Levels 0 to 4 map to Timber's wtf, e, w, i and d. Level 5 and above, and a null entry,
         * are logged as verbose; a null entry logs an empty message.
         */
        override fun write(entry: LogEntry?) {
            val logLevel = entry?.level
            val logMsg = entry?.msg ?: ""
            when(logLevel) {
                0 -> Timber.tag(tag).wtf(logMsg)
                1 -> Timber.tag(tag).e(logMsg)
                2 -> Timber.tag(tag).w(logMsg)
                3 -> Timber.tag(tag).i(logMsg)
                4 -> Timber.tag(tag).d(logMsg)
                else -> Timber.tag(tag).v(logMsg)
            }
        }
    }

}
