/*
 * Handles a click on a route point according to its meta type. A delivery point opens a
 * delivery-options fragment. A marketplace point first requires login and then shows a summary
 * dialog. Any other type opens address search to edit the point. Each branch reads from the
 * presenter and acts through the listener, fragment manager or launcher passed in.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import app.res.StringIds
import app.ui.commitDialog
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.login.LoginActivity
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dialog2.alertDialog
import route.adapter.RouteAdapter
import route.adapter.RouteAdapterItem
import kotlin.jvm.internal.Ref

internal suspend fun itemClick(item: RouteAdapterItem, listener: RoutePointsHelper.RoutePointListener?, presenter: RoutePresenter, context: Context, index: Int, launcher: ActivityResultLauncher<Intent>?, fragmentManager: FragmentManager, stringManager: StringManager, adapter: Ref.ObjectRef<RouteAdapter?>) {
    // A null meta gives a null type, which falls through to the address-search branch.
    val type = item.routePoint.meta?.type
    if (type == "delivery") {
        listener?.onSearchRequested()
        val panel = presenter.openDeliveryOptions(item.routePoint)
        // A null panel from openDeliveryOptions adds no fragment; otherwise the panel is added
        // under the tag delivery.
        panel?.let { fragmentManager.beginTransaction().add(it, "delivery").commit() }
    } else if (type == "marketplace") {
        if (!presenter.isUserAuthorized()) {
            val intent = LoginActivity.Launcher.createIntent(context)
            LoginActivity.Launcher.start(context, intent)
            // Returns right after starting login, so this click shows no summary dialog.
            return
        }
        // A null summary shows no dialog.
        presenter.getRouteSummary(context)?.let { summary ->
            alertDialog {
                setMessage(summary)
                configureButtons {
                    // Any StringResult other than Resource or Remote gives an empty label.
                    addButton(stringManager.resolve(StringRequest.ResourceId(StringIds.dismissButton)).let { when (it) {
                        is StringResult.Resource -> it.value
                        is StringResult.Remote -> it.value.toString()
                        else -> ""
                    } })
                    // The ObjectRef is read inside the callback, so the callback sees the adapter
                    // held at that moment; a null element skips notifyItemSelected.
                    addDefaultStyleButton(stringManager.resolve(StringRequest.ResourceId(StringIds.selectButton)).let { when (it) {
                        is StringResult.Resource -> it.value
                        is StringResult.Remote -> it.value.toString()
                        else -> ""
                    } }) { adapter.element?.notifyItemSelected(1) }
                }
            }.commitDialog(fragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    } else {
        val i = Intent(context, AddressSearchActivity::class.java)
        // Here index is passed unchanged, while addressSearchResult passes index + 1.
        val bundle = presenter.getSearchAddressDataBundle(context, index, item)
        i.putExtras(bundle)
        launcher?.launch(i)
        listener?.openEditPointScreen(index)
    }
}
