/*
 * Formats phone numbers and judges how far they match, using per-country format lists held in
 * CountryInfo objects. Input is first reduced to its digits, and format also rewrites a few
 * leading digit groups. A country is then chosen by CountryFactory.findCountry, falling back to a
 * scan for a format whose prefix the number starts with, and that country's first prefix-matching
 * format supplies the masks. The operator list starts from the constructor and is replaced through
 * setOperators, which clears the preferred operator and notifies listeners on the main dispatcher
 * when the content differs. parsePhone rewrites a local number into international form using the
 * country's local and international formats.
 */
package com.priravik.priravik.feature.phones

import countrydetection.CountryFactory
import app.device.api.ServiceInfo
import app.geo.CountryInfo
import app.language2.isPersianLocale
import app.language2.toPersianDigits
import app.logging.logErrorWithThrowable
import app.phoneformat.PhoneFormatDto
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import java.util.Locale
import java.util.Vector
import java.util.concurrent.CopyOnWriteArraySet

class PhoneFormatter(
    private val deviceManager: ServiceInfo,
    operators: Collection<CountryInfo>? = null,
) {
    private
    /**
     * Preferred country, set by setOperator; it is put ahead of the list in every lookup and its
     * code is passed to findCountry.
     */
    var operator: CountryInfo? = null

    private
    /**
     * Listener notifications run on the main dispatcher; uncaught failures in this scope go to the
     * handler below, which logs them.
     */
    val scope = CoroutineScope(Dispatchers.Main + PhoneFormatterExceptionHandler(this))

    private
    val operators =
        Vector<CountryInfo>()
            .apply { operators?.let { addAll(it) } }

    private
    val listeners =
        CopyOnWriteArraySet<PhoneFormatListener>()

    private
    /**
     * Used only by getMatchState: a number with no matching mask still counts as partial while it
     * is shorter than this.
     */
    val maxDigits = 11

    // Leading digits that are rewritten to their canonical form before matching
    private
    /**
     * Only the first pair whose key the number starts with is applied, in list order; for example,
     * "89161234567" becomes "79161234567".
     */
    val replacements: List<Pair<String, String>> =
        listOf("89" to "79", "980" to "98", "620" to "62", "630" to "63", "600" to "60", "840" to "84")

    private
    /**
     * Keeps only ASCII digits, so "+7 (916) 12" becomes "791612"; text without digits yields an
     * empty string.
     */
    fun String.stripNonDigits(): String {
        val builder = StringBuilder()
        for (char in this) {
            if (char in '0'..'9')
                builder.append(char)
        }

        return builder.toString()
    }

    enum class MatchState {
        Invalid,
        MatchesPartially,
        MatchesCompletely,
    }

    // Fills the '#' placeholders of the first fitting mask with the phone digits
    private
    fun applyPattern(phone: String, dto: PhoneFormatDto): String {
        val phoneChars = phone.toCharArray()

        if (phoneChars.isEmpty()) {
            return phone
        }

        val masks = dto.masks ?: return phone
        // A number with more digits than the largest mask holds is returned unchanged rather than
        // truncated.
        if (phoneChars.size > dto.getMaxMaskHashCount()) {
            return phone
        }

        // Picks the first mask in list order with at least as many '#' as there are digits.
        val mask = masks.firstOrNull { m: String ->
            phoneChars.size <= PhoneFormatDto.countHashes(m)
        } ?: return phone
        val builder = StringBuilder(mask)

        var s = 0
        phoneChars.forEach { c ->
            s = builder.indexOf("#", s)
            if (s == -1) {
                return builder.toString()
            }
            builder.setCharAt(s, c)
        }

        // Cuts off the unfilled tail of the mask: filling "+# (###) ###-##-##" with "7916" leaves
        // s at the last written '#', giving "+7 (916".
        return builder.toString().substring(0, s + 1)
    }

    fun replacePhonePrefix(phone: String): String {

        val r = replacements.firstOrNull { (prefix: String, _: String) ->
            phone.startsWith(prefix)
        } ?: return phone

        // Because the number starts with the prefix, replaceFirst swaps exactly that leading
        // occurrence.
        return phone.replaceFirst(r.first, r.second)
    }

    private
    /**
     * Without a preferred operator, the live Vector itself is returned; otherwise a new list with
     * the preferred one first, which may then appear twice.
     */
    fun getAllOperators(): List<CountryInfo> {

        val op = operator ?: return operators

        val list = ArrayList<CountryInfo>()
        list.add(op)
        list.addAll(operators)
        return list
    }

    private
    /**
     * A null format or a format without a prefix never matches.
     */
    fun PhoneFormatDto?.matchesPrefix(phone: String): Boolean {
        return this?.prefix?.let { phone.startsWith(it) } == true
    }

    private
    fun findOperatorByPrefix(phone: String): CountryInfo? {
        return getAllOperators().firstOrNull { op ->
            op.phoneFormats?.any { it.matchesPrefix(phone) } == true
        }
    }

    /**
     * When no format is found, the caller's text comes back untouched, not the digits-only form;
     * Persian digits are used only when both localize is set and the locale is Persian.
     */
    fun format(text: String, localize: Boolean = false): String {

        val cleanPhone = replacePhonePrefix(text.stripNonDigits())

        val dto = findPattern(cleanPhone) ?: return text
        val result = applyPattern(cleanPhone, dto)

        if (!localize || !isPersianLocale()) return result

        return result.toPersianDigits().toString()
    }

    /**
     * Expects digits only; unlike format, it does not apply the prefix replacements itself.
     */
    fun findPattern(phone: String): PhoneFormatDto? {
        val operator = CountryFactory.findCountry(
            phone = phone,
            operators = getAllOperators(),
            serviceId = deviceManager.getMcc(),
            country = Locale.getDefault().country,
            phoneOperatorCode = this.operator?.code
        ) ?: findOperatorByPrefix(phone)

        return operator?.phoneFormats?.firstOrNull { it.matchesPrefix(phone) }
    }

    fun isOperatorListEmpty(): Boolean {
        return operators.isEmpty()
    }

    /**
     * A mask whose '#' count equals the digit count returns MatchesCompletely at once. A shorter
     * number gives MatchesPartially, as does any unmatched number under maxDigits. For example, 12
     * digits against masks of at most 11 '#' gives Invalid, while 5 digits with no pattern gives
     * MatchesPartially.
     */
    fun getMatchState(phone: String?): MatchState {
        if (phone == null || phone.isEmpty()) {
            return MatchState.Invalid
        }

        val cleanPhone = phone.stripNonDigits()
        val pattern = findPattern(cleanPhone)
        var state = MatchState.Invalid

        if (pattern != null) {
            pattern.masks?.forEach { mask ->
                if (pattern.prefix?.let { cleanPhone.startsWith(it) } == true) {
                    when {
                        cleanPhone.length == PhoneFormatDto.countHashes(mask) -> {
                            return MatchState.MatchesCompletely
                        }

                        cleanPhone.length < pattern.getMaxMaskHashCount() -> {
                            state = MatchState.MatchesPartially
                        }
                    }
                }
            }
        }

        if (state == MatchState.Invalid && cleanPhone.length < maxDigits) {
            state = MatchState.MatchesPartially
        }

        return state
    }

    fun interface PhoneFormatListener {
        fun onChanged()
    }

    /**
     * The copy-on-write set lets notifySubscribers iterate a snapshot while listeners are added or
     * removed.
     */
    @Synchronized
    fun addListener(listener: PhoneFormatListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: PhoneFormatListener) {
        listeners.remove(listener)
    }

    /**
     * A local prefix starting with "0" has just that one zero replaced by the international
     * prefix, so local "0" and international "44" turn "0123" into "44123". Any other local prefix
     * is replaced in full, so "8" and "7" turn "8123" into "7123".
     */
    fun parsePhone(sourcePhone: String): InternationalPhoneResult {

        var result = InternationalPhoneResult(sourcePhone = sourcePhone)

        var source = sourcePhone.stripNonDigits()

        val operator = CountryFactory.findCountry(
            phone = source,
            operators = getAllOperators(),
            serviceId = deviceManager.getMcc(),
            country = Locale.getDefault().country,
            phoneOperatorCode = this.operator?.code
        ) ?: findOperatorByPrefix(source)

        // The MCC is left as an empty string when no country is found.
        result = result.copy(sourcePhoneMCC = operator?.mcc ?: "")

        if (operator != null) {
            val localPhoneFormat =
                operator.phoneFormats?.firstOrNull { it?.type == "local" && it.matchesPrefix(source) }
            val internationalPhoneFormat =
                operator.phoneFormats?.firstOrNull { it?.type == "international" }

            // The number counts as local only when a local format with a matching prefix exists;
            // otherwise, including when no local format is defined, it is international.
            result = result.copy(
                sourcePhoneType = if (localPhoneFormat != null) InternationalPhoneResult.PhoneType.Local
                else InternationalPhoneResult.PhoneType.International
            )

            val localPrefix = localPhoneFormat?.prefix
            val internationalPrefix = internationalPhoneFormat?.prefix

            if (
                localPrefix != null &&
                internationalPrefix != null &&
                source.startsWith(localPrefix)
            ) {
                if (localPrefix.startsWith("0")) {
                    result = result.copy(
                        replaceStartZeroToInternationalPrefix = true
                    )
                    source = "$internationalPrefix${source.substring(1)}"

                } else {
                    result = result.copy(
                        replaceLocalMaskWithInternationalMask = true
                    )
                    source = "$internationalPrefix${source.substring(localPrefix.length)}"
                }
            }

            val regularTransform = internationalPhoneFormat?.regExp
            val regularTransformTemplate = internationalPhoneFormat?.regExpReplace

            // The regular expression runs on the possibly rewritten number and only when both the
            // expression and its template are non-blank.
            if (
                regularTransform.isNullOrBlank().not() &&
                regularTransformTemplate.isNullOrBlank().not()
            ) {
                result = result.copy(appliedRegularRulesForInternationalMask = true)
                source = regularTransform!!.toRegex().replace(source, regularTransformTemplate!!)
            }
        }

        return result.copy(resultPhone = source)

    }

    fun setOperators(list: List<CountryInfo>?) {

        // Computed before the list is cleared. The index comparison is reached only when the sizes
        // are equal, and a null list always counts as a change.
        val isChanged = list == null
                || operators.size != list.size
                || operators.indices.any { operators[it] != list[it] }

        operators.clear()
        list?.let { operators.addAll(it) }

        // An unchanged list keeps the preferred operator and sends no notification.
        if (isChanged) {
            setOperator(null)
            notifySubscribers()
        }
    }

    private
    fun notifySubscribers() {
        scope.launch {
            // Each listener runs inside runCatching, so one failing listener does not stop the
            // others.
            listeners.forEach { runCatching { it.onChanged() } }
        }
    }

    fun setOperator(countryInfo: CountryInfo?) {
        operator = countryInfo
    }

    private
    class PhoneFormatterExceptionHandler(
        private val formatter: PhoneFormatter
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        /**
         * Logs any exception that escapes a coroutine launched in the formatter's scope, with the
         * formatter as the logging source.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logErrorWithThrowable(formatter, exception)
        }
    }

}
