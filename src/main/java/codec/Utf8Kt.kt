/*
 * Walks the byte range once, choosing a branch from each lead byte, checking its continuation
 * bytes and writing UTF-16 chars into a buffer sized to the input. Bytes are read as signed Ints,
 * so an arithmetic right shift tests a lead byte's high bits in one comparison. Truncated,
 * overlong, surrogate or above-U+10FFFF sequences each become one REPLACEMENT char, and decoding
 * resumes after the bytes already checked, so a valid character right after a broken one is still
 * decoded.
 */
package codec

/**
 * Decodes UTF-8 encoded [bytes] between [beginIndex] and [endIndex] and returns a [String] containing result.
 * Malformed sequences are replaced with U+FFFD.
 */
fun decodeUtf8(bytes: ByteArray, beginIndex: Int = 0, endIndex: Int = bytes.size): String {
    if (beginIndex < 0 || endIndex > bytes.size || beginIndex > endIndex) {
        throw IndexOutOfBoundsException("size=" + bytes.size + " beginIndex=" + beginIndex
                + " endIndex=" + endIndex)
    }
    // One byte never yields more than one char and a four-byte sequence yields only two, so
    // endIndex - beginIndex chars always suffice.
    val chars = CharArray(endIndex - beginIndex)

    var index = beginIndex
    var out = 0
    while (index < endIndex) {
        // Bytes are signed, so 0x00-0x7F compare >= 0 and every byte above 0x7F is negative.
        val valueByte = bytes[index].toInt()
        when {
            // 0b0xxxxxxx
            valueByte >= 0 -> {
                chars[out++] = valueByte.toChar()
                index++

                // Fast-path optimization for runs of ASCII characters:
                while (index < endIndex && bytes[index].toInt() >= 0) {
                    chars[out++] = bytes[index++].toInt().toChar()
                }
            }
            // 0b110xxxxx
            valueByte shr 5 == -0x2 -> {
                // The continuation byte would lie at or past endIndex, so one replacement is
                // emitted and only the lead byte is consumed.
                if (endIndex <= index + 1) {
                    chars[out++] = REPLACEMENT
                    index += 1
                } else {
                    val nextByte = bytes[index + 1].toInt()
                    if (nextByte and 0xc0 == 0x80) {
                        // The XOR strips the 110 and 10 markers and the sign extension at once: C3
                        // A9 gives 0xE9, while results below 0x80 are overlong forms such as C0
                        // 80.
                        val codePoint =
                            0xf80 xor nextByte xor (valueByte shl 6)
                        chars[out++] =
                            if (codePoint < 0x80) REPLACEMENT else codePoint.toChar()
                        index += 2
                    } else {
                        chars[out++] = REPLACEMENT
                        // Consuming only the lead byte lets the non-continuation byte start the
                        // next character.
                        index += 1
                    }
                }
            }
            // 0b1110xxxx
            valueByte shr 4 == -0x2 -> {
                // A truncated three-byte sequence consumes its lead and at most one following
                // continuation byte for a single replacement char.
                if (endIndex <= index + 2) {
                    chars[out++] = REPLACEMENT
                    index += 1
                    if (endIndex > index && bytes[index].toInt() and 0xc0 == 0x80) {
                        index += 1
                    }
                } else {
                    val byte1 = bytes[index + 1].toInt()
                    if (byte1 and 0xc0 != 0x80) {
                        chars[out++] = REPLACEMENT
                        index += 1
                    } else {
                        val byte2 = bytes[index + 2].toInt()
                        if (byte2 and 0xc0 != 0x80) {
                            chars[out++] = REPLACEMENT
                            // byte1 was a valid continuation, so both are skipped and byte2 is
                            // decoded as a new lead.
                            index += 2
                        } else {
                            // For E2 82 AC the XOR chain gives 0x20AC; results below 0x800 are
                            // overlong, and code points in the surrogate range are rejected.
                            val codePoint = (-0x1e080 xor byte2 xor (byte1 shl 6)
                                    xor (valueByte shl 12))
                            chars[out++] = when {
                                codePoint < 0x800 -> REPLACEMENT
                                codePoint in 0xd800..0xdfff -> REPLACEMENT // Surrogate range.
                                else -> codePoint.toChar()
                            }
                            index += 3
                        }
                    }
                }
            }
            // 0b11110xxx
            valueByte shr 3 == -0x2 -> {
                // A truncated four-byte sequence collapses its lead and up to two trailing
                // continuation bytes into one replacement char.
                if (endIndex <= index + 3) {
                    chars[out++] = REPLACEMENT
                    index += 1
                    if (endIndex > index && bytes[index].toInt() and 0xc0 == 0x80) {
                        index += 1
                        if (endIndex > index && bytes[index].toInt() and 0xc0 == 0x80) {
                            index += 1
                        }
                    }
                } else {
                    val byte1 = bytes[index + 1].toInt()
                    if (byte1 and 0xc0 != 0x80) {
                        chars[out++] = REPLACEMENT
                        index += 1
                    } else {
                        val byte2 = bytes[index + 2].toInt()
                        if (byte2 and 0xc0 != 0x80) {
                            chars[out++] = REPLACEMENT
                            index += 2
                        } else {
                            val byte3 = bytes[index + 3].toInt()
                            if (byte3 and 0xc0 != 0x80) {
                                chars[out++] = REPLACEMENT
                                index += 3
                            } else {
                                // For F0 9F 98 80 the XOR chain gives 0x1F600.
                                val codePoint = (byte3 xor 0x381f80 xor (byte2 shl 6) xor
                                        (byte1 shl 12) xor (valueByte shl 18))

                                when {
                                    // Leads F4-F7 can decode to values above U+10FFFF.
                                    codePoint > 0x10ffff -> {
                                        // This codPoint is too large to represent in UTF-16.
                                        chars[out++] = REPLACEMENT
                                    }
                                    codePoint in 0xd800..0xdfff -> {
                                        // Surrogate range.
                                        chars[out++] = REPLACEMENT
                                    }
                                    // Values below 0x10000 are overlong four-byte encodings.
                                    codePoint < 0x10000 -> {
                                        // Non-surrogate range.
                                        chars[out++] = REPLACEMENT
                                    }
                                    codePoint != REPLACEMENT.toInt() -> {
                                        // Reserve low & high bytes.
                                        val low = (codePoint ushr 10) + 0xd7c0
                                        // 0x1F600 and 0x3FF is 0x200, plus 0xDC00 gives the
                                        // trailing surrogate 0xDE00.
                                        val high = (codePoint and 0x03ff) + Character.MIN_LOW_SURROGATE.toInt()

                                        chars[out++] = low.toChar()
                                        chars[out++] = high.toChar()
                                    }
                                    else -> {
                                        // REPLACEMENT
                                        chars[out++] = REPLACEMENT
                                    }
                                }
                                index += 4
                            }
                        }
                    }
                }
            }
            else -> {
                // Stray continuation bytes 0x80-0xBF and leads 0xF8-0xFF each become one
                // replacement char.
                chars[out++] = REPLACEMENT
                index += 1
            }
        }
    }

    // Only the first out chars were filled, so the rest of the buffer is left out.
    return String(chars, 0, out)
}

private const val REPLACEMENT = '\ufffd'
