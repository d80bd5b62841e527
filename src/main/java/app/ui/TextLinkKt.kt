/*
 * Renders HTML strings into TextViews with clickable web, email and phone links, and swaps text
 * behind a fade. setHtmlWithLinks converts newlines, parses the HTML, links plain text with
 * linkifyAll and then restores the HTML anchors.
 */
package app.ui

import app.ui.widgets.ToastLinkMovementMethod
import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.core.text.HtmlCompat
import androidx.core.text.util.LinkifyCompat
import java.util.regex.Pattern

@Suppress("SpellCheckingInspection")
fun Spannable.linkifyAll() {
    LinkifyCompat.addLinks(this, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
    // A phone link needs an optional plus and 10 to 14 digits, and each digit may have separators
    // such as spaces, dashes or brackets on either side.
    LinkifyCompat.addLinks(this, Pattern.compile("(\\+)?([- _():=+]?\\d[- _():=+]?){10,14}"), "tel:")
    LinkifyCompat.addLinks(
        this,
        Pattern.compile("(https|http)?://(www.)?[-a-zA-Z0-9@:%._+~#=]{1,256}.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_+.~#?&/=]*)"),
        "",
    )
}

fun TextView.setHtmlWithLinks(text: String, errorText: String) {
    val spanned = try {
        val spanned = HtmlCompat.fromHtml(text.replaceNewlinesWithBr(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        // Anchors are saved with their positions because the mask form of addLinks in linkifyAll
        // clears existing URLSpans; they are put back afterwards.
        val urls = spanned
            .getSpans(0, spanned.length, URLSpan::class.java)
            .map { urlSpan -> Triple(urlSpan, spanned.getSpanStart(urlSpan), spanned.getSpanEnd(urlSpan)) }

        val spannable = SpannableString.valueOf(spanned)
        spannable.linkifyAll()

        urls
            .forEach { (point, start, end) ->
                val clickableSpan = URLSpan(point.url)
                spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        spannable
    } catch (e: Exception) {
        // On failure, the raw text is parsed without any linkification.
        HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    setText(spanned)
    movementMethod = ToastLinkMovementMethod.getOrCreate(errorText)
}

@VisibleForTesting
internal fun String.replaceNewlinesWithBr(): String {
    // \r\n is replaced first so it becomes a single <br>: a\r\nb gives a<br>b.
    return this.replace("\r\n", "<br>").replace("\n", "<br>")
}

fun TextView.setHtmlText(text: String?) {
    setText(HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY))
}

fun TextView.fadeOutAndSetText(text: String?, outDuration: Long = 300L, inDuration: Long = 300L) {
    // Cancelling drops the pending end action of an earlier fade, so rapid calls set only the
    // latest text.
    animate().cancel()
    animate().setDuration(outDuration).alpha(0f).withEndAction {
        fadeInText(text, inDuration)
    }.start()
}

private fun TextView.fadeInText(text: String?, duration: Long) {
    setText(text)
    animate().setDuration(duration).alpha(1f).start()
}
