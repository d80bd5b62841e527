/*
 * Starts outside screens through intents. openLink picks either an explicit intent with a custom
 * action aimed at one package, or a Custom Tab that falls back to a plain ACTION_VIEW. Launch
 * failures are caught and logged. The link helpers return isSuccess as a Boolean,
 * sendDeeplinkAction returns nothing, and dialNumber returns the Result itself. The object
 * forwards to the extensions for callers that pass the Context as an argument.
 */
package app.platform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import app.phone.AppUtils
import app.logging.logErrorWithThrowable
import app.logging.logInfoWithTag

import io.ktor.http.URLBuilder

import java.net.URLDecoder

/**
 * Overwrites four query parameters with placeholder tokens, then URL-decodes the built string so
 * the tokens read literally rather than as %23 escapes. If decoding throws on a malformed escape,
 * the original URI string is returned untouched.
 */
fun Uri.normalizeUri() = URLBuilder(toString())
    .apply {
        parameters.set("authKey", "#authKey#")
        parameters.set("udid", "#udid#")
        parameters.set("city", "#city#")
        parameters.set("intl", "#locale#")
    }
    .run {
        runCatching {
            URLDecoder.decode(buildString(), Charsets.UTF_8.name()) }
            .getOrDefault(this@normalizeUri.toString()
        )
    }

fun Context.openLink(url: String, applicationId: String, isEntryScreen: Boolean) =
    if (isEntryScreen) {
        openInPackage(url, applicationId)
    } else {
        openInCustomTab(url)
    }

fun Context.openInPackage(
    url: String,
    applicationId: String,
) = runCatching {
    logInfoWithTag("Deeplink", "Inside: $url $applicationId")
    val intent: Intent = Intent("priravik.action.WEB_VIEW")
    intent.setPackage(applicationId)
    intent.setData(Uri.parse(url))
    // Starting an activity from a non-Activity context without NEW_TASK throws, and that would end
    // as a false result.
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}.onFailure { logErrorWithThrowable(this, it) }.isSuccess

fun Context.openInCustomTab(
    url: String
) = runCatching {
    // Returns false only when both the Custom Tab and the ACTION_VIEW fallback fail, because an
    // exception thrown inside onFailure escapes to the outer runCatching.
    runCatching {
        logInfoWithTag("Deeplink", "Outside: $url")
        CustomTabsIntent.Builder()
            .setShowTitle(true)
            .setUrlBarHidingEnabled(true)
            .setInstantAppsEnabled(false)
            .setShareState(CustomTabsIntent.SHARE_STATE_ON)
            .build()
            .launchUrl(this, Uri.parse(url))
    }.onFailure {
        logErrorWithThrowable(this, it)
        Intent(Intent.ACTION_VIEW)
            .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            .setData(Uri.parse(url))
            .run(this::startActivity)
    }
}.onFailure { logErrorWithThrowable(this, it) }.isSuccess

fun Context.sendDeeplinkAction(
    action: String,
    scheme: String,
    params: Map<String, String>?,
) {
    runCatching {
        logInfoWithTag("Deeplink", "action: $action | scheme: $scheme | params: ${params?.map { "[${it.key} = ${it.value}" }}]")

        AppUtils.buildDeepLink(action, scheme, params)
            .run { Intent(Intent.ACTION_VIEW, Uri.parse(this)) }
            .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            .run(this::startActivity)
    }.onFailure {
        logErrorWithThrowable(this, it)
    }
}

/**
 * A null or blank number succeeds without launching anything, and any exception stays inside the
 * returned Result without being logged.
 */
fun Context.dialNumber(number: String?) = runCatching {
    if ( !number.isNullOrBlank() ) {
        Intent(Intent.ACTION_DIAL)
            .apply { data = Uri.parse("tel:$number") }
            .also { it.flags = Intent.FLAG_ACTIVITY_NEW_TASK }
            .let(this::startActivity)
    }
}

/**
 * The launch helpers above for callers that hand the context in as the first argument.
 */
object DeeplinkLauncher {
    /**
     * With openInside left true, the link goes to this app's own package.
     */
    fun openLink(context: Context, link: String, language: String, openInside: Boolean = true) =
        context.openLink(link, context.packageName, openInside)

    fun openInPackage(context: Context, url: String, applicationId: String) =
        context.openInPackage(url, applicationId)

    fun openInCustomTab(context: Context, url: String) = context.openInCustomTab(url)

    fun sendDeeplinkAction(context: Context, action: String, scheme: String, params: Map<String, String>?) =
        context.sendDeeplinkAction(action, scheme, params)

    fun dialNumber(context: Context, number: String?) = context.dialNumber(number)
}
