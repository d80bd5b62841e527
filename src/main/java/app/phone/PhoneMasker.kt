/*
 * Formats a phone string against the shortest mask with enough '#' slots, filling the slots in
 * order with the input's non-whitespace characters.
 */
package app.phone

internal object PhoneMasker {

    fun applyMask(string: String, masks: List<String>): Pair<String, Boolean> {

        var value = string
        var saveValue = false
        // The input also comes back unchanged with false when it has more characters than any mask
        // has slots.
        if (value.isEmpty() || masks.isEmpty()) return Pair(value, saveValue)
        val valueChars: MutableList<Char> = value
            .toCharArray()
            .fold(mutableListOf(), { acc, ch ->
                if (!ch.isWhitespace()) {
                    acc.add(ch)
                }

                return@fold acc
            })

        val sortedSet = masks
            .sortedWith(LengthComparator())

        loop@ for (maskLine in sortedSet) {
            var mask: String = maskLine
            // Masks are sorted by total length, not slot count; "12 34" with masks "#-#" and
            // "##-##" skips the first (2 slots < 4) and yields "12-34" with true.
            if (valueChars.size <= mask.count { it == '#' }) {
                for (ch in valueChars) {
                    value = mask.replaceFirst('#', ch)
                    mask = value
                    saveValue = true
                }
                value = mask.replace("#", "").trim()
                break@loop
            }
        }

        return Pair(value, saveValue)
    }


    class LengthComparator : Comparator<String> {
        override fun compare(s1: String, s2: String): Int = compareValues(s1.length, s2.length)
    }

}
