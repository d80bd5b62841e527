/*
 * Converts between Cyrillic and a Latin transliteration in both directions. transliterate maps
 * each character through transliterateChar on its upper-case form and lower-cases the result when
 * the input was lower-case. toCyrillic scans Latin text left to right, matching the longest
 * multi-letter sequence first and keeping the case of that sequence's first letter. Characters
 * outside the tables pass through unchanged, and any exception turns the whole result into an
 * empty string.
 */
package app.phone

internal object Transliterator {

    fun transliterate(value: String): String {
        return runCatching {
            // Double the input length is only a starting capacity; three-letter mappings such as
            // SHH can still make the builder grow.
            val sb = StringBuilder(value.length * 2)
            for (ch in value) {
                val chUpper = ch.uppercaseChar()
                val sTranslit = transliterateChar(chUpper)

                // A character that differs from its upper-case form was lower-case, so "Щи"
                // becomes "SHH" + "i" = "SHHi"; characters without case are appended as mapped.
                if (ch != chUpper) {
                    sb.append(sTranslit.lowercase())
                } else {
                    sb.append(sTranslit)
                }
            }

            sb.toString()
        }.getOrDefault("")
    }

    /**
     * Expects an upper-case letter; transliterate always passes one, while a lower-case Cyrillic
     * letter given directly falls to else and comes back unchanged.
     */
    fun transliterateChar(ch: Char): String {
        return runCatching {
            when (ch) {
                'А' -> "A"
                'Б' -> "B"
                'В' -> "V"
                'Г' -> "G"
                'Д' -> "D"
                'Е' -> "E"
                'Ё' -> "JO"
                'Ж' -> "ZH"
                'З' -> "Z"
                'И' -> "I"
                'Й' -> "Y"
                'К' -> "K"
                'Л' -> "L"
                'М' -> "M"
                'Н' -> "N"
                'О' -> "O"
                'П' -> "P"
                'Р' -> "R"
                'С' -> "S"
                'Т' -> "T"
                'У' -> "U"
                'Ф' -> "F"
                'Х' -> "KH"
                'Ц' -> "C"
                'Ч' -> "CH"
                'Ш' -> "SH"
                'Щ' -> "SHH"
                'Ъ' -> "JHH"
                'Ы' -> "IH"
                'Ь' -> "JH"
                'Э' -> "EH"
                'Ю' -> "JU"
                'Я' -> "JA"
                else -> ch.toString()
            }
        }.getOrDefault("")
    }

    /**
     * Converts a transliterated string back to Cyrillic.
     * Multi-letter sequences are mapped to single letters:
     *  JO -> Ё, JU -> Ю, JA -> Я, JH -> Ь, JHH -> Ъ,
     *  ZH -> Ж, KH -> Х, CH -> Ч, SH -> Ш, SHH -> Щ, IH -> Ы, EH -> Э.
     * A trailing J is dropped; lower-case input gives lower-case output.
     *
     * @param value String to transliterate
     * @return Result String (Cyrillic), or an empty string on an illegal sequence
     */
    fun toCyrillic(value: String): String {
        return runCatching {
            val sb = StringBuilder(value.length)

            var i = 0
            while (i < value.length) {
                val ch: Char = value[i]
                // Case comes only from the first letter of a sequence, so "sH" gives a lower-case
                // ш and "Sh" gives an upper-case Ш.
                val isLower = Character.isLowerCase(ch)
                var chUpper = ch.uppercaseChar()

                // The J test must come first because J followed by H also meets the next branch's
                // condition, which would throw for J.
                when {
                    (chUpper == 'J') -> {
                        if (i + 1 < value.length) {
                            val cNext = value[i + 1].uppercaseChar()
                            // Each match consumes one character beyond J, so with the loop's i++
                            // "JA" advances i by two; any other follower, such as "JX", throws,
                            // and the outer runCatching turns the whole result into an empty
                            // string.
                            when (cNext) {
                                'O' -> {
                                    sb.append(applyCase('Ё', isLower))
                                    i++
                                }
                                'U' -> {
                                    sb.append(applyCase('Ю', isLower))
                                    i++
                                }
                                'A' -> {
                                    sb.append(applyCase('Я', isLower))
                                    i++
                                }
                                'H' -> {
                                    // JHH becomes Ъ and skips two extra characters, JH becomes Ь
                                    // and skips one; testing the longer form first keeps JHH from
                                    // reading as Ь followed by a stray H.
                                    if ((i + 2 < value.length) && (value[i + 2].uppercaseChar() == 'H')) {
                                        sb.append(applyCase('Ъ', isLower))
                                        i += 2
                                    } else {
                                        sb.append(applyCase('Ь', isLower))
                                        i++
                                    }
                                }
                                else -> throw IllegalArgumentException("Illegal transliterated symbol '$cNext' at position ${i + 1}")
                            }
                        }
                    }
                    ((i + 1 < value.length) && (value[i + 1].uppercaseChar() == 'H')) -> {
                        when (chUpper) {
                            'Z' -> sb.append(applyCase('Ж', isLower))
                            'K' -> sb.append(applyCase('Х', isLower))
                            'S' -> {
                                // SHH needs one more skip than SH: this i++, the skip below and
                                // the loop's own increment together advance three characters, so
                                // "Shhuka" gives "Щука".
                                if ((i + 2 < value.length) && (value[i + 2].uppercaseChar() == 'H')) {
                                    sb.append(applyCase('Щ', isLower))
                                    i++
                                } else {
                                    sb.append(applyCase('Ш', isLower))
                                }
                            }
                            'C' -> sb.append(applyCase('Ч', isLower))
                            'I' -> sb.append(applyCase('Ы', isLower))
                            'E' -> sb.append(applyCase('Э', isLower))
                            else -> throw IllegalArgumentException("Illegal transliterated symbol '$chUpper' at position $i")
                        }
                        i++// Skip next symbol
                    }
                    else -> {
                        // Letters missing from these tables, such as H, Q, W or X, and non-letters
                        // are copied with their original case.
                        when (chUpper) {
                            'A' -> sb.append(applyCase('А', isLower))
                            'B' -> sb.append(applyCase('Б', isLower))
                            'V' -> sb.append(applyCase('В', isLower))
                            'G' -> sb.append(applyCase('Г', isLower))
                            'D' -> sb.append(applyCase('Д', isLower))
                            'E' -> sb.append(applyCase('Е', isLower))
                            'Z' -> sb.append(applyCase('З', isLower))
                            'I' -> sb.append(applyCase('И', isLower))
                            'Y' -> sb.append(applyCase('Й', isLower))
                            'K' -> sb.append(applyCase('К', isLower))
                            'L' -> sb.append(applyCase('Л', isLower))
                            'M' -> sb.append(applyCase('М', isLower))
                            'N' -> sb.append(applyCase('Н', isLower))
                            'O' -> sb.append(applyCase('О', isLower))
                            'P' -> sb.append(applyCase('П', isLower))
                            'R' -> sb.append(applyCase('Р', isLower))
                            'S' -> sb.append(applyCase('С', isLower))
                            'T' -> sb.append(applyCase('Т', isLower))
                            'U' -> sb.append(applyCase('У', isLower))
                            'F' -> sb.append(applyCase('Ф', isLower))
                            'C' -> sb.append(applyCase('Ц', isLower))
                            else -> sb.append(applyCase(chUpper, isLower))
                        }
                    }
                }
                // Every branch consumes at least the current character, so the loop always ends.
                i++
            }

            sb.toString()
        }.getOrDefault("")
    }


    /**
     * Only lower-cases; an upper-case source keeps the table's upper-case Cyrillic letter.
     */
    private fun applyCase(ch: Char, isLower: Boolean): Char {
        return if (isLower) ch.lowercaseChar() else ch
    }

}
