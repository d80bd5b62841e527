/*
 * Shows a header and a block of HTML passed in intent extras. createIntent packs both strings, and
 * onCreate and onNewIntent hand the intent to loadContent, which sets the toolbar title and loads
 * the page from buildHtml into the binding's web view. buildHtml wraps the content in a document
 * whose background and text colors come from the current theme and whose direction follows the
 * view's layout direction. Empty content or any thrown error closes the screen.
 */
package com.priravik.feature.webview.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.logging.logErrorWithThrowable
import app.push.PushDisplayHelper
import res.R.attr as AttrRes
import res.R.color as ColorRes
import res.R.drawable as DrawableRes
import app.ui.isLayoutRtl
import app.ui.setActionBarNavigationIcon
import com.priravik.feature.webview.R
import com.priravik.feature.webview.databinding.HtmlBinding
import javax.inject.Inject
import notification.Notification
import notification.NotificationListener

class HtmlActivity : HtmlActivityBase(), NotificationListener {

    companion object {
        fun createIntent(context: Context, header: String, content: String): Intent {
            return Intent(context, HtmlActivity::class.java)
                .apply {
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK, because there is no current task to join.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                .putExtra("extraHeader", header)
                .putExtra("extraContent", content)
        }
    }

    /**
     * Inflated in onCreate; buildHtml reads its web view, so loadContent may run only after
     * inflation.
     */
    private lateinit var binding: HtmlBinding

    @Inject
    lateinit var displayPushDialogHelper: PushDisplayHelper

    private fun buildHtml(content: String): String {
        val typedValue = TypedValue()

        theme.resolveAttribute(AttrRes.backgroundColor, typedValue, true)
        // Drops the first two hex digits, the alpha byte of an opaque color: 0xFF112233 becomes
        // "ff112233" and then "112233", which is used as #112233.
        val backgroundColor = Integer.toHexString(typedValue.data).substring(2)

        // Reuses the same TypedValue, whose data is overwritten with the text color.
        theme.resolveAttribute(AttrRes.textColor, typedValue, true)
        val textColor = Integer.toHexString(typedValue.data).substring(2)
        val rtl = if (binding.wvContent.isLayoutRtl()) "dir=\"rtl\"" else ""

        /* language=html */
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<html>\n<head>\n  <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />\n</head>\n<body $rtl style=\"background-color:#$backgroundColor;padding: 12; color:#$textColor\">\n  $content\n</body>\n</html>"
    }

    private fun loadContent(intent: Intent?): Result<Unit> {
        return runCatching {
            // A null intent or missing extras become empty strings, so an absent content extra
            // takes the finish branch below.
            val header = intent?.getStringExtra("extraHeader").orEmpty()
            val content = intent?.getStringExtra("extraContent").orEmpty()

            if (content.isNotEmpty()) {
                supportActionBar?.title = header
                binding.wvContent.loadDataWithBaseURL(
                    null, buildHtml(content), "text/html", "utf-8", null
                )
            } else {
                finish()
            }
        }.onFailure {
            // Any exception while reading extras or building or loading the page is logged, and
            // then the screen closes.
            logErrorWithThrowable(this, it)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = HtmlBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.root.findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setActionBarNavigationIcon(this, DrawableRes.navigationIcon, ColorRes.navigationIconTint)

        loadContent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see the newest extras, then reloads
        // the page from them.
        setIntent(intent)
        loadContent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow closes the screen; returning true marks the click as handled.
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onNotification(type: Notification) {
        displayPushDialogHelper.show(this, type);
    }
}
