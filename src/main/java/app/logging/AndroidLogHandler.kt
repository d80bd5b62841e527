/*
 * Forwards java.util.logging records to android.util.Log, using the logger name as the tag and
 * mapping levels to Android priorities.
 */
package app.logging

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

/**
 * Handler che funziona da "ponte" tra i logger java.util.logging e il sistema nativo di logging di Android.
 */
class AndroidLogHandler : Handler() {

    override fun close() {}

    override fun flush() {}

    /**
     * Overrides the handler's own level and filter checks, so every record reaching this handler
     * is published.
     */
    override fun isLoggable(record: LogRecord?): Boolean {
        return true
    }

    override fun publish(record: LogRecord?) {
        val tag = record?.loggerName ?: "UNKNOWN_TAG"
        val priority = toAndroidPriority(record?.level)
        // With a throwable, the stack trace is appended after a colon; a null record gives an
        // empty message under UNKNOWN_TAG.
        val message = if (record?.thrown != null) {
            "${record.message}: ${Log.getStackTraceString(record.thrown)}"
        } else {
            record?.message ?: ""
        }
        try {
            Log.println(priority, tag, message)
        } catch (e: RuntimeException) {
            Log.wtf("AndroidLogHandler", "Error logging message", e)
        }
    }

    private fun toAndroidPriority(level: Level?): Int {
        // Matches exact level values only: CONFIG, ALL, custom levels and null all fall to DEBUG.
        return when (level?.intValue()) {
            Level.SEVERE.intValue() -> Log.ERROR
            Level.WARNING.intValue() -> Log.WARN
            Level.INFO.intValue() -> Log.INFO
            Level.FINE.intValue() -> Log.DEBUG
            Level.FINER.intValue(), Level.FINEST.intValue() -> Log.VERBOSE
            else -> Log.DEBUG
        }
    }
}
