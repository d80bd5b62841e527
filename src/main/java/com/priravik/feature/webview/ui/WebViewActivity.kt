/*
 * Hosts a WebViewFragment built from a WebViewDataset carried in intent extras, with the screen
 * locked to portrait. createIntent writes the dataset into a bundle, and showWebViewFragment reads
 * it back on creation and on each new intent, replacing whatever fragment is in the container. The
 * fragment reports back through a WebViewCallback: closing returns RESULT_OK with an exit message,
 * while onClosed finishes the whole task affinity. If the dataset can't be read, the activity
 * returns an error text resolved through StringManager and finishes.
 */
package com.priravik.feature.webview.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.core.app.ActivityCompat
import app.push.PushDisplayHelper
import app.res.StringIds
import app.vendor.VendorInfo
import app.webdata.toBundle
import app.webdata.fromIntent as toWebViewDataset
import com.priravik.feature.webview.R
import com.priravik.feature.webview.databinding.WebViewBinding
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import javax.inject.Inject
import notification.Notification
import notification.NotificationListener
import webview.WebViewDataset

class WebViewActivity : WebViewActivityBase(), NotificationListener {

    companion object {
        fun createIntent(context: Context, dataset: WebViewDataset): Intent {
            return Intent(context, WebViewActivity::class.java).apply {
                putExtras(
                    dataset.toBundle(Bundle())
                )
            }
        }
    }

    private lateinit var binding: WebViewBinding

    @Inject
    lateinit var dataset: VendorInfo

    @Inject
    lateinit var stringManager: StringManager

    @Inject
    lateinit var displayPushDialogHelper: PushDisplayHelper;

    private fun showWebViewFragment(intent: Intent?) {
        runCatching {
            (intent?.toWebViewDataset() ?: throw Exception("WebViewDataset is empty")).run {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, WebViewFragment.newInstance(this,
                        object : WebViewCallback {
                            override fun closeWebView(text: String) {
                                setResult(RESULT_OK, Intent().apply { putExtra("extraExitMessage", text) })
                                finish()
                            }

                            override fun onClosed() {
                                // Finishes this activity and the activities below it in the task
                                // that share its affinity.
                                ActivityCompat.finishAffinity(this@WebViewActivity)
                            }
                        }))
                    .commit()
            }
        }.onFailure {
            setResult(RESULT_OK, Intent().apply {
                // The error text uses the same extra key as closeWebView, so the caller reads both
                // outcomes the same way; a result of any other type gives an empty message.
                putExtra("extraExitMessage", stringManager.resolve(StringRequest.ResourceId(StringIds.webViewError)).let {
                    when(it) {
                        is StringResult.Remote -> it.value.toString()
                        is StringResult.Resource -> it.value
                        else -> ""
                    }
                })
            })
            finish();
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        showWebViewFragment(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The intent property is not updated here, so only the passed intent's dataset is shown.
        showWebViewFragment(intent)
    }

    override fun onNotification(type: Notification) {
        displayPushDialogHelper.show(this, type)
    }
}
