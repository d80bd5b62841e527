package app.platform

import androidx.core.text.HtmlCompat
import androidx.core.text.util.LinkifyCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import app.ui.widgets.ToastLinkMovementMethod
import android.net.Uri
import java.text.Normalizer
import java.util.regex.Pattern

fun appendQueryParam(base: String?, name: String, value: String): String? {
    return runCatching {
        // A null base makes this throw, and base is then returned as is.
        Uri.parse(base).buildUpon()
            .appendQueryParameter(name, value)
            .build()
            .toString()
    }.getOrDefault(base)
}

/**
 * Sane defaults for linkifying text
 */
fun linkifyText(it: Spannable) {
    LinkifyCompat.addLinks(it, 3)

    // phone numbers
    LinkifyCompat.addLinks(
        it,
        Pattern.compile("(\\+)?([- _():=+]?\\d[- _():=+]?){10,14}"),
        "tel:"
    )

    // web urls
    LinkifyCompat.addLinks(
        it,
        Pattern.compile("(https|http)?://(www.)?[-a-zA-Z0-9@:%._+~#=]{1,256}.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_+.~#?&/=]*)"),
        ""
    )
}

private val COMBINING_MARKS = Regex("\\p{InCombiningDiacriticalMarks}+")
fun String.stripAccents(): String {
    return runCatching {
        Normalizer.normalize(this, Normalizer.Form.NFD)
    }.getOrNull()?.let {
        // NFD splits "é" into "e" plus a combining mark, which is then removed.
        COMBINING_MARKS.replace(it, "")
    } ?: this
}

/**
 * 获取第一个字母
 *
 * 获取不到返回otherwise
 */
fun String.firstLetter(otherwise: String): String {
    return this.filterNewUnicode().firstOrNull { it.isLetter() }?.toString() ?: otherwise
}

/**
 * Try to parse the [text] as HTML.
 *
 * Falls back to parsing the original [text] without line break conversion and linkification if an exception is thrown.
 */
fun TextView.setHtmlText(text: String, errorText: String) {
    val parsedText: Spanned = try {
        val parsed = HtmlCompat.fromHtml(text.newlinesToBr(), HtmlCompat.FROM_HTML_MODE_COMPACT)

        // Preserve original link destinations.
        val parsedSpans = parsed.getSpans(0, parsed.length, URLSpan::class.java).map {
            // Record the HTML link ranges before linkifying, so they can be set again afterwards
            // over whatever linkifyText adds.
            Triple(it, parsed.getSpanStart(it), parsed.getSpanEnd(it))
        }

        // we are operating on a Spanned already, hence should use `valueOf`.
        SpannableString.valueOf(parsed).also {
            linkifyText(it)
            parsedSpans.forEach { p ->
                it.setSpan(URLSpan(p.first.url), p.second, p.third, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    } catch (e: Exception) {
        HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    setText(parsedText)
    movementMethod = ToastLinkMovementMethod.getOrCreate(errorText)
}

fun String.substringBeforeDot(): String {
    return runCatching {
        var index = indexOf('.')
        // With no dot, index is -1 and substring throws, so the whole string is returned. "a.b.c"
        // gives "a".
        substring(0, index)
    }.getOrDefault(this)
}

/**
 * Syntactic sugar to convert the string in 'this' to its HTML counterpart. New line characters are
 * not directly translated to HTML line breaks. This method takes care of that.
 */
fun String.newlinesToBr(): String = replace("\r\n", "<br>").replace("\n", "<br>")

/**
 * 过滤不支持的特殊unicode字符
 *
 * 换行等空白字符不过滤
 */
fun String.filterNewUnicode(): String {
    // Symbols such as "+" and control characters other than whitespace are removed, so "a+b" gives
    // "ab".
    return replace(Regex("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]"), "")
}

/**
 * The text helpers above for callers that hand the string in as the first argument.
 */
object TextUtils2 {
    fun appendQueryParam(base: String?, name: String, value: String) =
        app.platform.appendQueryParam(base, name, value)

    fun stripAccents(text: String) = text.stripAccents()

    fun firstLetter(text: String, otherwise: String) = text.firstLetter(otherwise)
}
