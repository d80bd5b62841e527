/*
 * Plays tones through a PJSUA2 ToneGenerator created in the constructor: playDigits queues digits
 * and transmits them to the endpoint's playback device, and stop ends that and deletes the
 * generator, both synchronized on the instance.
 */
package voip

import org.pjsip.pjsua2.AudioMediaTransmitParam
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.ToneDesc
import org.pjsip.pjsua2.ToneDescVector
import org.pjsip.pjsua2.ToneDigit
import org.pjsip.pjsua2.ToneDigitVector
import org.pjsip.pjsua2.ToneGenerator

class TonePlayer {
    enum class Tone {
        RINGING,
        BUSY
    }

    private val toneGenerator = ToneGenerator()
    private val toneDescriptions = mutableMapOf<Tone, ToneDescVector>()

    init {
        // 16 kHz clock rate, one channel
        toneGenerator.createToneGenerator(16000, 1)
        runCatching {
            addTone(Tone.RINGING, 425, 425, 800, 3200)
            addTone(Tone.BUSY, 425, 425, 400, 400)
        }
    }

    private fun addTone(tone: Tone, freq1: Int, freq2: Int, onMSecs: Int, offMSecs: Int) {
        // Each tone gets one ToneDesc; values pass through toShort, so anything above 32767 would
        // wrap. For RINGING one cycle lasts 800 + 3200 = 4000 ms.
        toneDescriptions.put(
            tone,
            ToneDescVector().apply {
                add(ToneDesc().apply {
                    this.freq1 = freq1.toShort()
                    this.freq2 = freq2.toShort()
                    this.on_msec = onMSecs.toShort()
                    this.off_msec = offMSecs.toShort()
                })
            }
        )
    }

    @Synchronized
    fun stop() {
        runCatching {
            toneGenerator.stopTransmit(Endpoint.instance().audDevManager().playbackDevMedia)
        }
        // A separate runCatching, so delete still runs when stopTransmit fails.
        runCatching {
            toneGenerator.delete()
        }
    }

    @Synchronized
    fun playDigits(digits: String) {
        // Each character becomes one digit of 350 ms on and 250 ms off, so "123" takes 3 × 600 =
        // 1800 ms.
        val digitVector = ToneDigitVector()
        digits.forEach {
            digitVector.add(ToneDigit().apply {
                digit = it
                volume = 0
                on_msec = 350
                off_msec = 250
            })
        }
        runCatching {
            // A tone still playing is stopped before the new digits are queued; any failure in
            // this block is swallowed.
            if (toneGenerator.isBusy) {
                toneGenerator.stop()
            }
            toneGenerator.playDigits(digitVector)
            toneGenerator.startTransmit2(
                Endpoint.instance().audDevManager().playbackDevMedia,
                AudioMediaTransmitParam().apply {
                    level = 1.5f
                }
            )
        }
    }
}
