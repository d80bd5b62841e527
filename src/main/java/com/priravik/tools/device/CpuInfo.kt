/*
 * Builds a CpuInfo snapshot by scanning /proc/cpuinfo for a Hardware entry, splitting its value
 * into hardware and model words, and pairing them with the device's primary ABI read from Build.
 */
package com.priravik.tools.device

import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

internal data class CpuInfo(val hardware: String? = "", val model: String? = "", val abi: String) {
    companion object {
        // First supported ABI, or the legacy CPU_ABI when the list is empty
        private val abi: String
            get() {
                val supportedAbis = Build.SUPPORTED_ABIS
                return if (supportedAbis.isNotEmpty()) supportedAbis[0] else Build.CPU_ABI
            }

        /**
         * Returns the value from the first line that splits on colons into exactly two trimmed
         * parts, the first being "hardware" in any case; a missing file, no such line or a read
         * error gives null.
         */
        private fun getHardwareFromFile(): String? {
            val f = File("/proc/cpuinfo")
            if (!f.exists()) {
                return null
            }
            val br = BufferedReader(FileReader(f))
            return runCatching {
                var line: String?

                while (br.readLine().also { line = it } != null) {
                    val valueStr: String = line ?: ""
                    val words = valueStr.split(":")
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }
                    if (words.size == 2 && words[0].equals("hardware", ignoreCase = true)) {
                        return@runCatching words[1]
                    }
                }
                null
            }.getOrNull().apply {
                br.close()
            }
        }

        fun create(): CpuInfo {
            val cpuParts = getHardwareFromFile()?.split(" ")
            // A single word goes to model with empty hardware, e.g. "Foo Bar9" gives ("Foo",
            // "Bar9") while "chip1" gives ("", "chip1"); words past the second are dropped, and
            // null gives ("", "").
            val pair = if (cpuParts != null) if (cpuParts.size == 1) "" to cpuParts[0] else cpuParts[0] to cpuParts[1] else "" to ""
            return CpuInfo(pair.first, pair.second, abi)
        }
    }
}
