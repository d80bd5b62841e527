/*
 * Routes an auth link. An authorized user is sent to the main screen and the link's parameters are
 * ignored; otherwise the login screen opens with the phone and code taken from the link. The proxy
 * finishes in both cases.
 */
package com.priravik.priravik.utils.applinks

import dagger.hilt.android.AndroidEntryPoint

import android.content.Intent
import android.os.Bundle
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import app.logging.logWarningWithSimpleName

@AndroidEntryPoint(AppLinkBaseActivity::class)
class LoginProxyActivity : Hilt_LoginProxyActivity() {

    private fun getPhoneFromIntent(): String? {
        // A phone containing any non-digit character is passed on as null rather than rejected
        // outright.
        return intent?.data?.getQueryParameter("phone")?.takeIf { phone -> phone.all { it.isDigit() } }
    }

    private fun getCodeFromIntent(): String? {
        // The code is passed on as given, with no check of its form.
        return intent?.data?.getQueryParameter("code")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getIsUserAuthorizedUseCase.invoke()) {
            logWarningWithSimpleName("User already authorized. Starting MinActivity...")
            val intent = Intent(this, MainActivityV2::class.java)
            startActivity(intent)
        } else {
            val phone = getPhoneFromIntent()
            val code = getCodeFromIntent()
            logWarningWithSimpleName("User isn't authorized. Starting LoginActivity with phone=[$phone]")
            LoginActivity.Launcher.start(
                context = this,
                intent = LoginActivity.Launcher.createIntent(
                    context = this,
                    phone = phone,
                    code = code
                )
            )
        }
        finish()
    }
}
