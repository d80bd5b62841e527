package com.priravik.priravik.utils.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.R
import app.phone.AppUtils
import com.priravik.feature.debt.ui.DebtDetailsActivity
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.joint_trip.JointTripActivity
import com.priravik.priravik.feature.joint_trip.JointTripInfoActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.notifications.NotificationsActivity
import com.priravik.priravik.feature.preferences.PreferencesActivity
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.trip.TripActivity
import webview.WebViewDataset

object DeepLinkRouter {
    /**
     * JvmStatic exposes this as a static method to Java callers.
     */
    @JvmStatic
    fun resolveIntent(context: Context, uri: Uri): Intent? =
        when (uri.host) {
            "bonus.example",
            "bonus-sea.example",
            "order.example",
            "gmm1",
            "order" -> Intent(context, MainActivityV2::class.java)
            else -> null
        } ?: if (uri.scheme == "geo") {
            // Reached only when the host matched none of the names above, so a listed host wins
            // over both the scheme and the action.
            Intent(context, MainActivityV2::class.java)
        } else {
            uri.getQueryParameter("action")?.let { action ->
                when (action) {
                    "account",
                    "addbankcard",
                    "payment",
                    "sberbank",
                    "promo",
                    "tab",
                    "time",
                    "login",
                    "tariff",
                    "createwalletkaspro" -> {
                        // These actions all resolve to the same main-screen intent; only the link
                        // that the caller sets as data differs between them.
                        Intent(context, MainActivityV2::class.java)
                    }
                    "addhost" -> {
                        Intent(context, HostsActivity::class.java)
                    }
                    "params" -> {
                        Intent(context, ProfileActivity::class.java)
                    }
                    "feedback" -> {
                        Intent(context, FeedBackActivity::class.java)
                    }
                    "chat" -> {
                        Intent(context, ChatActivity::class.java)
                    }
                    "openorder" -> {
                        Intent(context, TripActivity::class.java)
                    }
                    "openintercityorder" -> {
                        Intent(context, JointTripInfoActivity::class.java)
                    }
                    "debtlist" -> {
                        Intent(context, DebtDetailsActivity::class.java)
                    }
                    "createintercityorder" -> {
                        Intent(context, JointTripActivity::class.java)
                    }
                    "tip",
                    "call",
                    "editpayment",
                    "edittariff" -> {
                        // These payment and tariff actions open the same trip screen as openorder.
                        Intent(context, TripActivity::class.java)
                    }
                    "fastaddbankcard" -> {
                        // The app's own link, whatever the link's host: the web view opens the add-card form, never the link itself.
                        WebViewActivity.createIntent(context, WebViewDataset(AppUtils.buildDeepLink(action, context.getString(R.string.vendor_scheme))))
                    }
                    "notifications" -> {
                        Intent(context, NotificationsActivity::class.java)
                    }
                    "auth" -> {
                        // auth goes through LoginProxyActivity, which checks authorization before
                        // opening the login screen.
                        Intent(context, LoginProxyActivity::class.java)
                    }
                    "changeappicon" -> {
                        Intent(context, AppIconActivity::class.java)
                    }
                    "decor" -> {
                        Intent(context, PreferencesActivity::class.java)
                    }
                    else -> {
                        // Unknown actions give null, which sends AppLinkActivity to the main
                        // screen.
                        null
                    }
                }
            }
        }
}
