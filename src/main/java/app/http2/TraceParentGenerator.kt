/*
 * Builds a W3C traceparent header value, unless the debug settings supply one. The generated value
 * has version 00, a 32-hex-digit trace id, a 16-hex-digit parent id and flags 00.
 */
package app.http2

import app.debug.DebugKey
import app.debug.FieldInspector
import kotlin.random.Random

object TraceParentGenerator {

    /**
     * Seeded from the wall-clock time when the object is first accessed.
     */
    private val random = Random(System.currentTimeMillis())

    private const val HEX_DIGITS = "abcdef0123456789"

    fun headerName(): String = "traceparent"

    fun generate(debugManager: FieldInspector): String {
        val traceId = debugManager.fetch(DebugKey.Traceparent)

        val part1 = buildString {
            repeat(32) { append(HEX_DIGITS[random.nextInt(HEX_DIGITS.length)]) }
        }

        val part2 = buildString {
            repeat(16) { append(HEX_DIGITS[random.nextInt(HEX_DIGITS.length)]) }
        }

        // A value configured through the debug settings takes precedence over the generated one
        if (!traceId.isNullOrBlank()) return traceId

        return "00-$part1-$part2-00"
    }
}
