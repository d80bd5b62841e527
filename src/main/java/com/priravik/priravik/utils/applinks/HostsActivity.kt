package com.priravik.priravik.utils.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import dialog2.defaultDialog
import kotlinx.coroutines.launch
import app.res.StringIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import ui.showDialogInActivity

class HostsActivity : ResultKt() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.data?.let { data ->
            if (data.queryParameterNames.contains("silent")) {
                processHosts(isSilent = true)
            } else if (getIsUserAuthorizedUseCase()) {
                showDialogInActivity(this, defaultDialog {
                    val title = stringManager.resolve(StringRequest.Resource(StringIds.hostsDialogTitle))
                    setTitle(
                        when (title) {
                            is StringResult.Text -> title.text
                            is StringResult.Styled -> title.text.toString()
                            else -> ""
                        }
                    )
                    val message = stringManager.resolve(StringRequest.Resource(StringIds.hostsDialogMessage))
                    setMessage(
                        when (message) {
                            is StringResult.Text -> message.text
                            is StringResult.Styled -> message.text.toString()
                            else -> ""
                        }
                    )
                    options {
                        setOnCancel { finish() }
                    }
                    buttons {
                        val cancelText = stringManager.resolve(StringRequest.Resource(StringIds.cancel))
                        negativeButton(
                            when (cancelText) {
                                is StringResult.Text -> cancelText.text
                                is StringResult.Styled -> cancelText.text.toString()
                                else -> ""
                            }
                        ) { finish() }
                        val proceedText = stringManager.resolve(StringRequest.Resource(StringIds.proceed))
                        positiveButton(
                            when (proceedText) {
                                is StringResult.Text -> proceedText.text
                                is StringResult.Styled -> proceedText.text.toString()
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
                data.getQueryParameter("hosts")?.split(",")?.toSet()?.let { hosts ->
                    hostManager.saveHosts(hosts)
                }
                if (!isSilent) {
                    authManager.logoutUser(isWithoutCheckingTheConnectionToTheWebSocket = false)
                    restartApplication()
                }
                finish()
            }
        }
    }

    companion object {

        fun launch(context: Context, deeplinkScheme: String, list: List<String>, isSilent: Boolean) {
            val silentParam = if (isSilent) "&silent" else ""
            val intent = Intent(context, HostsActivity::class.java).apply {
                data = Uri.parse(
                    "${deeplinkScheme}://app?action=addhost${silentParam}&hosts=${Uri.encode(list.joinToString(","))}"
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            runCatching { context.startActivity(intent) }
        }
    }
}
