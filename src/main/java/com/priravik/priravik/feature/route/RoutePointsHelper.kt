package com.priravik.priravik.feature.route

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import core.stringmanager.StringManager

object RoutePointsHelper {
    private suspend fun launchEditRoute(presenter: RoutePresenter, context: Context, launcher: ActivityResultLauncher<Intent>?, listener: RoutePointListener?) {
        val editRouteIntent = presenter.createAddressSearchIntent(context)
        editRouteIntent.putExtras(presenter.getRoutePointExtras(context, 1))
        // With a null launcher no screen opens, but the listener is still told that point 1
        // changed.
        launcher?.launch(editRouteIntent)
        listener?.onPointChanged(1)
    }


    private suspend fun launchAddPoint(presenter: RoutePresenter, context: Context, launcher: ActivityResultLauncher<Intent>?, listener: RoutePointListener?) {
        val addressIntent = presenter.createAddressSearchIntent(context)

        // The new point goes one past the current route step: a step of 3 asks for point 4. A null
        // step gives point 1.
        addressIntent.putExtras(presenter.getRoutePointExtras(context,  presenter.observeRouteStep().value?.plus(1) ?:1))
                launcher?.launch(addressIntent)
            listener?.onEnabledChanged(enabled = true)

    }

    private suspend fun launchClickPoint(presenter: RoutePresenter, context: Context, index: Int, launcher: ActivityResultLauncher<Intent>?, listener: RoutePointListener?) {

            val fromAddress = presenter.createAddressSearchIntent(context)
            fromAddress.putExtras(presenter.getRoutePointExtras(context, index))

                launcher?.launch(fromAddress)
            listener?.onPointChanged(index)
    }


        suspend fun setupRoutePointClick(context: Context, presenter: RoutePresenter, stringManager: StringManager, listener: RoutePointListener?, fragmentManager: FragmentManager, launcher: ActivityResultLauncher<Intent>?, scope: CoroutineScope) {

        // A null step counts as 0. Only a step above 1 opens the edit panel; otherwise point 1 is
        // edited directly.
        if ((presenter.observeRouteStep().value ?: 0) > 1) {
            listener?.onDismiss()

             presenter.openEditRoute(object : EditRoutePanel.Listener {
                    override fun onPointMoved(from: Int, to: Int) {
                        scope.launch {
                            // The listener hears onDone before the presenter moves the point;
                            // onPointRemoved keeps the same order.
                            listener?.onDone()
                            presenter.moveRoutePoint(from, to)
                        }
                    }

                    override fun onPointSelected(pointIndex: Int) {
                        scope.launch {
                            val distanceText = presenter.getRouteDistanceText(pointIndex)

                                showDialogFor(context, stringManager, distanceText) {
                                    // onConfirm is a plain callback, so the suspend launch needs
                                    // its own coroutine in the same scope.
                                    scope.launch {
                                        launchClickPoint(presenter, context, pointIndex, launcher, listener)
                                    }
                                }
                        }


                    }

                    override fun onAddPointClicked() {

                        scope.launch {
                            val distanceText = presenter.getRouteDistanceText(routeIndex = null)
                                showDialogFor(context, stringManager, distanceText) {
                                    scope.launch {
                                        launchAddPoint(presenter, context, launcher, listener)
                                    }
                                }
                        }


                    }

                    override fun onPointRemoved(pointIndex: Int) {
                        scope.launch {
                            listener?.onDone()
                            presenter.removeRoutePoint(pointIndex)
                        }
                    }
                }).show(fragmentManager, "edit_route")
        } else {
            // This path always works on point 1, and asks for confirmation only when a distance
            // notice exists.
            val distanceText = presenter.getRouteDistanceText(1)
                showDialogFor(context, stringManager, distanceText) {
                    scope.launch {
                        launchEditRoute(presenter, context,  launcher, listener)
                    }
                }
            }


    }


    /**
     * Always acts on point 1. It notifies the listener first, then passes a null name and saves
     * with false and null arguments.
     */
    suspend fun applyRoutePointRename(listener: RoutePointListener?, presenter: RoutePresenter) {
        listener?.onPointSelected(1)
        listener?.onPointRenamed(1)
        presenter.renameRoutePoint(1, null)
        presenter.saveRouteDetails(false, null, null)


    }

    // Asks for confirmation with the distance notice before running onConfirm; runs it directly when there is none
    private fun showDialogFor(context: Context, stringManager: StringManager, distanceText: CharSequence?, onConfirm: ()->Unit) {
        if (distanceText.isNullOrEmpty()) {
            onConfirm()
            return
        }
        AlertDialog.Builder(context)
            .setMessage(distanceText)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
