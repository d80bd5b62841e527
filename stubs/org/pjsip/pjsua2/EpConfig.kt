// Stand-in for the pjsua2 endpoint settings: plain holders of the values that VoIpEndpoint sets.
package org.pjsip.pjsua2

class EpConfig {
    val logConfig = LogConfig()
    val uaConfig = UaConfig()
    val medConfig = MediaConfig()
}

class LogConfig {
    var writer: LogWriter? = null
    var level = 5
    var consoleLevel = 4
}

class UaConfig {
    var maxCalls = 4
    var stunIgnoreFailure = true
    var userAgent = ""
}

class MediaConfig {
    var channelCount = 1
    var ecOptions = 0
    var noVad = false
}

class TransportConfig {
    var port = 0
}

class IpChangeParam {
    var restartListener = true
}

class Version(val full: String)

open class LogWriter {
    open fun write(entry: LogEntry?) {}
}

class LogEntry(val level: Int, val msg: String)

class CodecInfo(val codecId: String, val priority: Int)

class CodecParamSetting {
    var vad = true
    var plc = true
}

class CodecParam {
    val setting = CodecParamSetting()
}

class CodecOpusConfig {
    var frm_ptime = 20
    var sample_rate = 48000
    var bit_rate = 0
    var packet_loss = 0
    var complexity = 10
    var channel_cnt = 1
}
