/*
 * Saves a new set of hosts from an addhost link. Unless the save is silent, it then logs the user
 * out and restarts the application. A link from outside always asks for confirmation first. An
 * intent from launch() with ACTION_LAUNCH may save silently, or may go ahead without asking when
 * the user is not authorized.
 */
package com.priravik.priravik.utils.applinks

import dagger.hilt.android.AndroidEntryPoint

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import dialog2.defaultDialog
import kotlinx.coroutines.launch
import app.res.StringIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.ui.showDialogInActivity

@AndroidEntryPoint(AppLinkBaseActivity::class)
class HostsActivity : Hilt_HostsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.data?.let { data ->
            // Only the app's own launch (a push) may skip the dialog: a link from outside always asks.
            val isLaunched = intent.action == ACTION_LAUNCH
            if (isLaunched && data.queryParameterNames.contains("silent")) {
                processHosts(isSilent = true)
            } else if (!isLaunched || getIsUserAuthorizedUseCase()) {
                showDialogInActivity(defaultDialog {
                    // Every dialog text is resolved the same way: a resource or remote result
                    // gives the string, and any other result gives an empty text.
                    val title = stringManager.resolve(StringRequest.ResourceId(StringIds.hostsDialogTitle))
                    setTitle(
                        when (title) {
                            is StringResult.Resource -> title.value
                            is StringResult.Remote -> title.value.toString()
                            else -> ""
                        }
                    )
                    val message = stringManager.resolve(StringRequest.ResourceId(StringIds.hostsDialogMessage))
                    setMessage(
                        when (message) {
                            is StringResult.Resource -> message.value
                            is StringResult.Remote -> message.value.toString()
                            else -> ""
                        }
                    )
                    options {
                        // Dismissing the dialog or pressing cancel closes the activity without
                        // saving anything.
                        onCancel { finish() }
                    }
                    buttons {
                        val cancelText = stringManager.resolve(StringRequest.ResourceId(StringIds.cancel))
                        negativeButton(
                            when (cancelText) {
                                is StringResult.Resource -> cancelText.value
                                is StringResult.Remote -> cancelText.value.toString()
                                else -> ""
                            }
                        ) { finish() }
                        val proceedText = stringManager.resolve(StringRequest.ResourceId(StringIds.proceed))
                        positiveButton(
                            when (proceedText) {
                                is StringResult.Resource -> proceedText.value
                                is StringResult.Remote -> proceedText.value.toString()
                                else -> ""
                            }
                        ) { processHosts() }
                    }
                })
            } else {
                processHosts()
            }
        }
    }

    private fun processHosts(isSilent: Boolean = false) {
        intent.data?.let { data ->
            launch {
                // The hosts list is split on commas and deduplicated. Without a hosts parameter
                // nothing is saved, yet a non-silent run still logs out and restarts.
                data.getQueryParameter("hosts")?.split(",")?.toSet()?.let { hosts ->
                    hostManager.saveHosts(hosts)
                }
                if (!isSilent) {
                    authPresenter.logout()
                    restartApplication()
                }
                finish()
            }
        }
    }

    companion object {

        private const val ACTION_LAUNCH = "com.priravik.priravik.action.ADD_HOSTS"

        fun launch(context: Context, deeplinkScheme: String, list: List<String>, isSilent: Boolean) {
            // The silent flag is a bare parameter with no value; onCreate only checks that its
            // name is present.
            val silentParam = if (isSilent) "&silent" else ""
            val intent = Intent(context, HostsActivity::class.java).apply {
                action = ACTION_LAUNCH
                data = Uri.parse(
                    "${deeplinkScheme}://app?action=addhost${silentParam}&hosts=${Uri.encode(list.joinToString(","))}"
                )
                // NEW_TASK is set because the caller's context need not be an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // Any exception from startActivity is dropped, so a failed start fails quietly.
            runCatching { context.startActivity(intent) }
        }
    }
}
