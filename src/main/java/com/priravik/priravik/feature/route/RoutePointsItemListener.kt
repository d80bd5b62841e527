/*
 * Turns RouteAdapter item events into route-point actions, each bound to the reported position. An
 * added item shows a confirmation dialog whose acceptance runs removeItem. A removed item starts
 * the comment flow. Moved, edited and selected items each launch a coroutine on the shared scope
 * that calls addItem, commentClear or itemClickOuter.
 */
package com.priravik.priravik.feature.route

import route.adapter.RouteAdapter
import route.adapter.RouteAdapterItem
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.activity.result.ActivityResultLauncher
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.res.StringIds
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

internal class RoutePointsItemListener(
    private val scope: CoroutineScope,
    private val context: Context,
    private val stringManager: StringManager,
    private val presenter: RoutePresenter,
    private val callbacks: RoutePointsHelper.RoutePointListener?,
    private val launcher: ActivityResultLauncher<Intent>?,
    private val fragmentManager: FragmentManager,
    private val adapterRef: Ref.ObjectRef<RouteAdapter?>
) : RouteAdapter.ItemListener {

    /**
     * Wraps removeItem in a new coroutine so the dialog's non-suspending callback can start it;
     * the trailing Unit makes the lambda return Unit rather than the launched Job.
     */
    private val retry = { position: Int ->
        scope.launch {
            removeItem(presenter, position)
        }
        Unit
    }

    override fun onItemAdded(
        position: Int,
        item: RouteAdapterItem
    ) {
        // Resolved on every call; unknown result kinds fall back to an empty text
        val result = stringManager.resolve(
            StringRequest.ResourceId(StringIds.removePointConfirmation)
        )
        val text = when (result) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        // The position captured here is used as is when the dialog is confirmed, even if the list
        // changed while it was open.
        RoutePointsHelper.showDialogFor(context, stringManager, text) {
            retry.invoke(position)
        }
    }

    override fun onItemRemoved(
        position: Int,
        item: RouteAdapterItem
    ) {
        // Called directly rather than through scope.launch; the item is ignored and null is passed
        // as the second argument.
        RoutePointsHelper.launchCommentFor(
            position,
            null,
            stringManager,
            scope,
            fragmentManager,
            presenter,
            callbacks
        )
    }

    override fun onItemMoved(
        position: Int,
        item: RouteAdapterItem
    ) {
        scope.launch {
            addItem(
                scope,
                context,
                stringManager,
                presenter,
                callbacks,
                position,
                item,
                launcher
            )
        }
    }

    override fun onItemEdited(
        position: Int,
        item: RouteAdapterItem
    ) {
        scope.launch {
            commentClear(callbacks, position, presenter)
        }
    }

    override fun onItemSelected(
        position: Int,
        item: RouteAdapterItem
    ) {
        scope.launch {
            // The Ref box itself is passed, so the callee can see an adapter stored in it after
            // this listener was built.
            itemClickOuter(
                scope,
                item,
                callbacks,
                presenter,
                context,
                position,
                launcher,
                fragmentManager,
                stringManager,
                adapterRef
            )
        }
    }

}
