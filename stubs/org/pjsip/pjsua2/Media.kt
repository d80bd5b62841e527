// Stand-in for the pjsua2 media classes: ports are connected and tones are timed, but no audio is played or captured.
package org.pjsip.pjsua2

import android.os.SystemClock

open class AudioMedia {
    private val sinks = mutableSetOf<AudioMedia>()

    fun startTransmit(sink: AudioMedia) {
        sinks.add(sink)
    }

    fun startTransmit2(sink: AudioMedia, param: AudioMediaTransmitParam) {
        sinks.add(sink)
    }

    fun stopTransmit(sink: AudioMedia) {
        sinks.remove(sink)
    }
}

class AudioMediaTransmitParam {
    var level = 1f
}

class AudDevManager {
    val captureDevMedia = AudioMedia()
    val playbackDevMedia = AudioMedia()
}

class ToneDesc {
    var freq1: Short = 0
    var freq2: Short = 0
    var on_msec: Short = 0
    var off_msec: Short = 0
}

class ToneDigit {
    var digit = ' '
    var volume: Short = 0
    var on_msec: Short = 0
    var off_msec: Short = 0
}

class ToneGenerator : AudioMedia() {
    private var created = false
    private var playingUntil = 0L

    val isBusy: Boolean
        get() = SystemClock.uptimeMillis() < playingUntil

    fun createToneGenerator(clockRate: Int, channelCount: Int) {
        created = true
    }

    fun playDigits(digits: ToneDigitVector) {
        if (!created) throw Exception("Tone generator not created")
        // The generator stays busy for as long as the digits and their pauses last.
        playingUntil = SystemClock.uptimeMillis() + digits.sumOf { it.on_msec + it.off_msec }
    }

    fun stop() {
        playingUntil = 0L
    }

    fun delete() {
        created = false
        playingUntil = 0L
    }
}
