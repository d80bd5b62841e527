/*
 * Connects two RoutePointView widgets, one for the start point and one for the destination, and an
 * optional clear button to a RoutePresenter. Clicks start coroutines in the caller's scope, and
 * presenter LiveData streams, each filtered with distinctUntilChanged, are bound to the views by
 * the private bind functions. Every string goes through StringManager, and any result that is
 * neither a Resource nor a Remote becomes an empty string. setupNonRoutePoints builds the adapter
 * for the extra points list. setupRoutePointClick chooses between the edit-route panel and a
 * single address search, and it asks for confirmation through showDialogFor.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.RecyclerView
import app.ui.commitDialog
import app.ui.resolveThemeAttribute as resolveColor
import app.ui.setOnDebouncedClickListener
import app.ui.setVisibleIf
import res.R.drawable as DrawableRes
import res.R.attr as AttrRes
import app.res.StringIds
import res.R.plurals as PluralIds
import app.ui.route.FromRoutePointContent
import app.ui.route.ToRoutePointContent
import com.priravik.feature.widget.RoutePointView
import com.priravik.priravik.feature.core.BaseActivity2
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dialog2.alertDialog
import kotlin.jvm.internal.Ref
import route.adapter.RouteAdapter
import android.app.AlertDialog

/**
 * Holds no state of its own: the views, presenter, scope and listener are passed into every call,
 * and the lambdas registered in setupPointViews capture them.
 */
object RoutePointsHelper {

    /**
     * Every callback has an empty default body, so an implementer overrides only the ones it
     * needs. Where an index is passed in the shown code, 0 is the start view and 1 is the
     * destination view.
     */
    interface RoutePointListener {
        fun onDismiss() {}
        fun onCommentClick(position: Int) {}
        fun onSearchRequested() {}
        fun onPointSelected(position: Int) {}
        fun onEnabledChanged(enabled: Boolean) {}
        fun openEditPointScreen(position: Int, comment: String? = null) {}
        fun onClearRequested() {}
        fun onDone() {}
        fun changePointComment(position: Int, comment: String = "") {}
        fun onBeforeChange() {}
        fun onPointChanged(position: Int) {}
        fun onPointFocused(position: Int) {}
        fun onPointRenamed(position: Int) {}
    }

    /**
     * Must be called once the views exist. Each observer is tied to viewLifecycleOwner, so it
     * stops with that lifecycle. Several streams may each call routePointListener.onBeforeChange
     * before they rebind a view.
     */
    fun setupPointViews(
        context: Context,
        stringManager: StringManager,
        viewLifecycleOwner: LifecycleOwner,
        coroutineScope: CoroutineScope,
        fragmentManager: FragmentManager,
        launcher: ActivityResultLauncher<Intent>?,
        rpvFrom: RoutePointView,
        rpvTo: RoutePointView,
        clearButton: CardView? = null,
        viewModel: RoutePresenter,
        mainPoint: String? = null,
        routePointListener: RoutePointListener? = null
    ) {
        // Read once at setup, so the design flag passed to the click handlers below does not
        // follow later changes to isNewOrderDesignEnabled().
        val newDesignOrderScreenEnabled = viewModel.isNewOrderDesignEnabled()
        // Both views get the same flag, so the start and destination widgets always use the same
        // design.
        rpvFrom.setNewDesign(newDesignOrderScreenEnabled)
        rpvTo.setNewDesign(newDesignOrderScreenEnabled)
        // The start button title may wrap to two lines in the new design and is held to one line
        // otherwise; the destination title is not changed here.
        when (newDesignOrderScreenEnabled) {
            true -> {
                rpvFrom.setButtonTitleMaxLines(2, true)
            }

            else -> {
                rpvFrom.setButtonTitleMaxLines(1, false)
            }
        }
        // The clear button clears the destination view, not the start view, and the debounced
        // listener ignores rapid repeat taps.
        clearButton?.setOnDebouncedClickListener {
            onClearUnit(rpvTo, it)
        }
        // The first end icon of the start view clears only that view's text; it can be hidden
        // later by applyEnabledState.
        rpvFrom.setButtonEndFirstIconClickListener {
            onClearClick(rpvFrom, it)
        }
        // Any typed text is forwarded unchanged, so it may be null, and mainPoint goes to the view
        // as given.
        rpvFrom.setPointClickListener(mainPoint) { _, newText ->
            onTextEntered(
                coroutineScope, context, stringManager, viewModel, launcher, routePointListener, newText
            )
        }
        // The comment area and its close icon act on the start point: a comment tap opens the
        // comment flow for index 0, and the close icon runs RoutePointsStateUpdater.
        rpvFrom.setCommentClickListeners(
            listener = { _ ->
                onCommentClickFrom(
                    routePointListener, newDesignOrderScreenEnabled, rpvFrom, stringManager, coroutineScope, fragmentManager, viewModel
                )
            }, closeIconClickListener = { _ ->
                launchNewPoint(coroutineScope, routePointListener, viewModel)
            })
        // Because of distinctUntilChanged, an equal route info value is not bound twice;
        // bindLoadingState covers the case where the view must show a value again.
        viewModel.observeRouteInfo().distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            onRouteInfoChanged(routePointListener, context, stringManager, rpvFrom, it)
        })
        // The destination click ignores the view's text and always starts the RoutePointsEditRoute
        // flow.
        rpvTo.setPointClickListener { _, _ ->
            onRouteTextEntered(
                coroutineScope, viewModel, context, stringManager, routePointListener, fragmentManager, launcher
            )
        }
        // Mirrors the start view wiring with index 1, but its close icon runs
        // RoutePointsToStateUpdater instead.
        rpvTo.setCommentClickListeners(
            listener = {
                onCommentClickTo(
                    routePointListener, newDesignOrderScreenEnabled, rpvTo, stringManager, coroutineScope, fragmentManager, viewModel
                )
            }, closeIconClickListener = {
                launchSearchFrom(coroutineScope, routePointListener, viewModel)
            })
        // The loading flag drives whether the start view is visible, not a progress indicator.
        viewModel.observeRouteLoading().distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            bindLoadingState(rpvFrom, viewModel, context, stringManager, it)
        })
        // The design flag passed here is the one read at setup, so icon hiding follows that value.
        viewModel.observeAddressEditable().distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            applyEnabledState(newDesignOrderScreenEnabled, rpvFrom, it)
        })
        viewModel.observeRouteTitles().distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            bindTitleAndHint(routePointListener, stringManager, rpvFrom, it)
        })
        // Panel visibility shows or hides the destination view and, in reverse, the clear button.
        viewModel.observePanelVisible().distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            updateVisibility(rpvTo, clearButton, viewModel, it)
        })
        viewModel.observeRouteOptions().distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            bindButtonState(routePointListener, stringManager, rpvTo, context, it)
        })
        // Each emission swaps both the icon and its click handler on the destination view, so the
        // last value decides what a tap does.
        viewModel.observeMeetPointsEnabled().distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            bindEndIconState(rpvTo, coroutineScope, context, stringManager, viewModel, launcher, routePointListener, it)
        })
        // The delivery flag controls the comment row of the destination view through
        // setClearVisible.
        viewModel.observeDeliveryEnabled().distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            setClearVisible(rpvTo, it)
        })
        viewModel.observeRouteHints().distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            bindTitleAndHintTo(routePointListener, stringManager, rpvTo, it)
        })
    }

    /**
     * Neither the tapped button nor the itClearButton argument is used; the destination text is
     * cleared unconditionally.
     */
    private fun onClearUnit(routePointViewTo: RoutePointView, itClearButton: View) {
        routePointViewTo.clearText()
    }

    private fun onClearClick(routePointViewFrom: RoutePointView, it: View) {
        routePointViewFrom.clearText()
    }

    /**
     * Hides both end icons only when the new design is on and editing is enabled; no branch here
     * shows them again when enabled turns false. The comment row follows enabled in both designs.
     */
    private fun applyEnabledState(
        newDesignOrderScreenEnabled: Boolean, routePointViewFrom: RoutePointView, enabled: Boolean
    ) {
        if (newDesignOrderScreenEnabled && enabled) {
            routePointViewFrom.setButtonEndFirstIconVisible(false)
            routePointViewFrom.setButtonEndSecondIconVisible(false)
        }
        routePointViewFrom.setCommentVisible(enabled)
    }

    /**
     * Chooses what the start view's comment shows. For example, with data ("", "") the title falls
     * back to the comment placeholder, and because the hint is empty, setComment gets that
     * placeholder with true. With ("Gate", "Near exit"), the hint is shown.
     */
    private fun bindTitleAndHint(
        routePointListener: RoutePointListener?,
        stringManager: StringManager,
        routePointViewFrom: RoutePointView,
        data: Pair<CharSequence, CharSequence>
    ) {
        routePointListener?.onBeforeChange()
        // An empty first value falls back to the commentPlaceholder string, so the title is empty
        // only if that string cannot be resolved.
        val title = data.first.takeIf {
            it.isNotEmpty()
        } ?: stringManager.resolve(StringRequest.ResourceId(StringIds.commentPlaceholder)).let { result ->
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        }
        val hint = data.second
        // The comparison uses the CharSequence's own equals, so two Strings with the same text
        // count as equal, and the title is used with the second flag set.
        if (hint.isNotEmpty() && hint != title) {
            routePointViewFrom.setComment(hint)
        } else {
            routePointViewFrom.setComment(title, true)
        }
    }

    /**
     * The clear button appears only while the destination view is hidden and the new design is on.
     * The flag is read again on each call here, unlike the value captured in setupPointViews.
     */
    private fun updateVisibility(
        routePointViewTo: RoutePointView,
        clearButton: CardView?,
        viewModel: RoutePresenter,
        isVisible: Boolean
    ) {
        routePointViewTo.setVisibleIf(isVisible)
        clearButton?.setVisibleIf(!isVisible && viewModel.isNewOrderDesignEnabled())
    }

    /**
     * Binds the destination button from ToRoutePointContent in three steps: the hint is set first,
     * then the title and its colour, then the subtitle. The colour check asks the view whether its
     * hint is visible, so it relies on setButtonHint having run just before.
     */
    private fun bindButtonState(
        routePointListener: RoutePointListener?,
        stringManager: StringManager,
        routePointViewTo: RoutePointView,
        context: Context,
        content: ToRoutePointContent
    ) {
        routePointListener?.onBeforeChange()
        // This text is shown as the title when the content has no title: the service title for
        // service tariffs, the plain destination hint otherwise.
        val emptyString = if (content.isServiceTariff) {
            stringManager.resolve(StringRequest.ResourceId(StringIds.toPointServiceTitle)).let { result ->
                when (result) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            }
        } else {
            stringManager.resolve(StringRequest.ResourceId(StringIds.toPointHint)).let { result ->
                when (result) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            }
        }


        // Trace: with a service tariff or an empty title, the hint is content.hint unless
        // pointsCount is 0, in which case it is empty. With a normal title, the generic
        // toPointHint string is shown instead.
        routePointViewTo.setButtonHint(
            when (content.isServiceTariff || content.title.isEmpty()) {
                true -> if (content.pointsCount == 0) "" else content.hint

                else -> {
                    stringManager.resolve(StringRequest.ResourceId(StringIds.toPointHint)).let { result ->
                        when (result) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                    }
                }
            }
        )
        // The empty-state branch is taken when there is no title or no points. For example, title
        // "Airport" with pointsCount 0 still lands here and shows "Airport".
        when (content.title.isEmpty() || content.pointsCount == 0) {
            true -> {
                val text = content.title.takeIf {
                    it.isNotEmpty()
                }
                if (text.isNullOrEmpty()) {
                    routePointViewTo.setButtonTitle(emptyString)
                } else {
                    routePointViewTo.setButtonTitle(text)
                }
                // The inner when yields true for the filled colour and false for the empty colour.
                // A visible hint always gives the filled colour, and a missing title, a service
                // point or zero points give the empty colour.
                val colorAttr = when (
                    when {
                        routePointViewTo.isButtonHintVisible() -> true

                        text.isNullOrEmpty() || content.isServicePoint -> false
                        content.pointsCount == 0 -> false
                        else -> true
                    }
                ) {
                    true -> AttrRes.textColorFilled
                    else -> AttrRes.textColorEmpty
                }
                routePointViewTo.setButtonTitleColor(context.resolveColor(colorAttr))
                routePointViewTo.setButtonSubtitle("")
                // Resets the remaining trip display to zero in this state; the filled branch below
                // leaves it untouched.
                routePointViewTo.setRemainingTrip(0, 0f)
            }

            else -> {
                // From three points on, the title shows only the number of points
                when (content.pointsCount < 3) {
                    true -> {
                        routePointViewTo.setButtonTitle(content.title)
                        routePointViewTo.setButtonSubtitle(content.subtitle)
                    }

                    else -> {
                        // pointsCount is passed both as the quantity that picks the plural form
                        // and as the format argument. For example, 4 selects the form for 4 and
                        // inserts 4 into it.
                        val quantityString = context.resources.getQuantityString(
                            PluralIds.routePointsCount, content.pointsCount, content.pointsCount
                        )
                        routePointViewTo.setButtonTitle(quantityString)
                        routePointViewTo.setButtonSubtitle("")
                    }
                }
                // Any title shown in this branch uses the filled colour.
                routePointViewTo.setButtonTitleColor(context.resolveColor(AttrRes.textColorFilled))
            }
        }
    }

    /**
     * The parameter is named orderEditable but receives the meet-points-enabled stream. True gives
     * the edit icon, which launches RoutePointsLabelLoader, and false gives the clear icon, which
     * clears the destination text.
     */
    private fun bindEndIconState(
        routePointViewTo: RoutePointView,
        coroutineScope: CoroutineScope,
        context: Context,
        stringManager: StringManager,
        viewModel: RoutePresenter,
        launcher: ActivityResultLauncher<Intent>?,
        routePointListener: RoutePointListener?,
        orderEditable: Boolean
    ) {
        when (orderEditable) {
            true -> {
                routePointViewTo.setButtonEndFirstIconResource(DrawableRes.icEdit)
                routePointViewTo.setButtonEndFirstIconClickListener {
                    launchEditPoint(
                        coroutineScope, context, stringManager, viewModel, launcher, routePointListener
                    )
                }
            }

            else -> {
                routePointViewTo.setButtonEndFirstIconResource(DrawableRes.icClear)
                routePointViewTo.setButtonEndFirstIconClickListener {
                    onClearIconClick(routePointViewTo, it)
                }
            }
        }
    }

    /**
     * The RoutePointsLabelLoader instance is the coroutine body, so it runs in coroutineScope and
     * is cancelled with that scope.
     */
    private fun launchEditPoint(
        coroutineScope: CoroutineScope,
        context: Context,
        stringManager: StringManager,
        viewModel: RoutePresenter,
        launcher: ActivityResultLauncher<Intent>?,
        routePointListener: RoutePointListener?
    ) {
        coroutineScope.launch(
            block = RoutePointsLabelLoader(
                context = context,
                stringManager = stringManager,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                launcher = launcher,
                listener = routePointListener
            )
        )
    }

    /**
     * Clears the destination text; the tapped view is not used.
     */
    private fun onClearIconClick(routePointViewTo: RoutePointView, it: View) {
        routePointViewTo.clearText()
    }

    /**
     * Despite its name, this toggles the comment row of the destination view, not a clear control.
     */
    private fun setClearVisible(
        routePointViewTo: RoutePointView, isVisible: Boolean
    ) {
        routePointViewTo.setCommentVisible(isVisible)
    }

    /**
     * Starts RoutePointsStartLoader with the text from the start view's click; that text may be
     * null.
     */
    private fun onTextEntered(
        coroutineScope: CoroutineScope,
        context: Context,
        stringManager: StringManager,
        viewModel: RoutePresenter,
        launcher: ActivityResultLauncher<Intent>?,
        routePointListener: RoutePointListener?,
        text: String?
    ) {
        coroutineScope.launch(
            block = RoutePointsStartLoader(
                context = context,
                stringManager = stringManager,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                launcher = launcher,
                listener = routePointListener,
                text = text
            )
        )
    }

    /**
     * Same rule as bindTitleAndHint: placeholder fallback for an empty title, and the hint shown
     * only when it is non-empty and differs from the title. The view parameter is named
     * routePointViewFrom, but setupPointViews passes the destination view.
     */
    private fun bindTitleAndHintTo(
        routePointListener: RoutePointListener?,
        stringManager: StringManager,
        routePointViewFrom: RoutePointView,
        data: Pair<CharSequence, CharSequence>
    ) {
        routePointListener?.onBeforeChange()
        val title = data.first.takeIf {
            it.isNotEmpty()
        } ?: stringManager.resolve(StringRequest.ResourceId(StringIds.commentPlaceholder)).let { result ->
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        }
        val hint = data.second
        if (hint.isNotEmpty() && hint != title) routePointViewFrom.setComment(hint) else routePointViewFrom.setComment(
            title, true
        )
    }

    /**
     * The listener is told before the start view changes, not after.
     */
    private fun onRouteInfoChanged(
        routePointListener: RoutePointListener?,
        context: Context,
        stringManager: StringManager,
        routePointViewFrom: RoutePointView,
        content: FromRoutePointContent
    ) {
        routePointListener?.onBeforeChange()
        bindRouteInfo(context, stringManager, routePointViewFrom, content)
    }

    /**
     * Runs RoutePointsEditRoute in the given scope, passing the fragment manager it receives as
     * childFragmentManager.
     */
    private fun onRouteTextEntered(
        coroutineScope: CoroutineScope,
        viewModel: RoutePresenter,
        context: Context,
        stringManager: StringManager,
        routePointListener: RoutePointListener?,
        childFragmentManager: FragmentManager,
        launcher: ActivityResultLauncher<Intent>?
    ) {
        coroutineScope.launch(
            block = RoutePointsEditRoute(
                viewModel, context, stringManager, routePointListener, childFragmentManager, coroutineScope, launcher
            )
        )
    }

    /**
     * Notifies the listener with index 1 before the comment flow starts. In the new design, the
     * view's current button hint is passed as the hint; otherwise null is passed.
     */
    private fun onCommentClickTo(
        routePointListener: RoutePointListener?,
        newDesignOrderScreenEnabled: Boolean,
        routePointViewTo: RoutePointView,
        stringManager: StringManager,
        coroutineScope: CoroutineScope,
        childFragmentManager: FragmentManager,
        viewModel: RoutePresenter
    ) {
        routePointListener?.onCommentClick(1)
        launchComment(
            1, when (newDesignOrderScreenEnabled) {
                true -> routePointViewTo.getButtonHint()
                else -> null
            }, stringManager, coroutineScope, childFragmentManager, viewModel, routePointListener
        )
    }

    /**
     * Runs RoutePointsToStateUpdater with the listener and presenter.
     */
    private fun launchSearchFrom(
        coroutineScope: CoroutineScope, routePointListener: RoutePointListener?, viewModel: RoutePresenter
    ) {
        coroutineScope.launch(
            block = RoutePointsToStateUpdater(
                listener = routePointListener, viewModel = viewModel
            )
        )
    }

    /**
     * Showing the start view again re-applies the latest route info value, because the route info
     * observer drops repeats. Nothing is bound while no value has been posted, and hiding the view
     * binds nothing.
     */
    private fun bindLoadingState(
        routePointViewFrom: RoutePointView,
        viewModel: RoutePresenter,
        context: Context,
        stringManager: StringManager,
        loading: Boolean
    ) {
        routePointViewFrom.setVisibleIf(loading)
        val content = viewModel.observeRouteInfo().value
        if (loading && content != null) {
            bindRouteInfo(context, stringManager, routePointViewFrom, content)
        }
    }

    /**
     * Same flow as onCommentClickTo, but for index 0 and the start view's button hint.
     */
    private fun onCommentClickFrom(
        routePointListener: RoutePointListener?,
        newDesignOrderScreenEnabled: Boolean,
        routePointViewFrom: RoutePointView,
        stringManager: StringManager,
        coroutineScope: CoroutineScope,
        childFragmentManager: FragmentManager,
        viewModel: RoutePresenter
    ) {
        routePointListener?.onCommentClick(0)
        launchComment(
            0, when (newDesignOrderScreenEnabled) {
                true -> routePointViewFrom.getButtonHint()
                else -> null
            }, stringManager, coroutineScope, childFragmentManager, viewModel, routePointListener
        )
    }

    /**
     * Runs RoutePointsStateUpdater with the listener and presenter.
     */
    private fun launchNewPoint(
        coroutineScope: CoroutineScope, routePointListener: RoutePointListener?, viewModel: RoutePresenter
    ) {
        coroutineScope.launch(
            block = RoutePointsStateUpdater(listener = routePointListener, viewModel = viewModel)
        )
    }

    /**
     * Builds the adapter and attaches it when a RecyclerView is given. The adapter is returned
     * even when rvNotRoutePoints is null. isOrderEditable is read once, at construction.
     */
    fun setupNonRoutePoints(
        context: Context,
        stringManager: StringManager,
        coroutineScope: CoroutineScope,
        fragmentManager: FragmentManager,
        launcher: ActivityResultLauncher<Intent>?,
        rvNotRoutePoints: RecyclerView?,
        viewModel: RoutePresenter,
        routePointListener: RoutePointListener?
    ): RouteAdapter {
        // The item listener needs the adapter and the adapter needs the listener, so the listener
        // gets this holder, and the holder is filled right after the adapter is built. A callback
        // made during the RouteAdapter constructor would see null.
        val referenceHolder = Ref.ObjectRef<RouteAdapter?>()
        val adapter = RouteAdapter(
            context, viewModel.isOrderEditable(), RoutePointsItemListener(
                coroutineScope, context, stringManager, viewModel, routePointListener, launcher, fragmentManager, referenceHolder
            )
        )
        referenceHolder.element = adapter
        rvNotRoutePoints?.layoutManager = NonScrollableLinearLayoutManager(context)
        // A null item animator turns off RecyclerView's add, remove and change animations for this
        // list.
        rvNotRoutePoints?.itemAnimator = null
        rvNotRoutePoints?.adapter = adapter
        return adapter
    }

    /**
     * Binds the start button from FromRoutePointContent. The button hint comes from
     * content.subtitle and the button subtitle from content.hint. For example, title "Home" with
     * isEmpty false gives title "Home", the fromPointHint text as the hint and the filled colour.
     * An empty title shows emptyString in the empty colour.
     */
    private fun bindRouteInfo(
        context: Context, stringManager: StringManager, routePointViewFrom: RoutePointView, content: FromRoutePointContent
    ) {
        val emptyString = if (content.isServiceTariff) {
            stringManager.resolve(StringRequest.ResourceId(StringIds.fromPointServiceTitle)).let { result ->
                when (result) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            }
        } else {
            stringManager.resolve(StringRequest.ResourceId(StringIds.fromPointHint)).let { result ->
                when (result) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            }
        }


        // A service tariff or an empty title shows the subtitle as the hint, or nothing when the
        // content is empty; otherwise the generic fromPointHint text is shown.
        routePointViewFrom.setButtonHint(
            when (content.isServiceTariff || content.title.isEmpty()) {
                true -> if (content.isEmpty) "" else content.subtitle

                else -> {
                    stringManager.resolve(StringRequest.ResourceId(StringIds.fromPointHint)).let { result ->
                        when (result) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                    }
                }
            }
        )
        // A non-empty title can still get the empty colour when content.isEmpty is true.
        when (content.title.isEmpty()) {
            true -> {
                routePointViewFrom.setButtonTitle(emptyString)
                routePointViewFrom.setButtonTitleColor(context.resolveColor(AttrRes.textColorEmpty))
            }

            else -> {
                routePointViewFrom.setButtonTitle(content.title)
                routePointViewFrom.setButtonTitleColor(
                    when (content.isEmpty) {
                        true -> context.resolveColor(AttrRes.textColorEmpty)
                        else -> context.resolveColor(AttrRes.textColorFilled)
                    }
                )
            }
        }
        // Set in every case, so a stale subtitle never survives a rebind.
        routePointViewFrom.setButtonSubtitle(content.hint)
    }

    // Asks for confirmation when there is a text to show and an activity to host the dialog, otherwise runs the action at once
    private fun showDialog(
        context: Context, stringManager: StringManager, text: CharSequence?, action: () -> Unit
    ) {
        // The dialog is built before the check below. The secondary button has no action, and only
        // the primary button runs action.
        val dialog = alertDialog {
            setMessage(text.toString())
            configureButtons {
                addDefaultStyleButton(
                    text = stringManager.resolve(StringRequest.ResourceId(StringIds.dialogSecondaryAction)).let { result ->
                        when (result) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                    }
                )
                addButton(
                    text = stringManager.resolve(StringRequest.ResourceId(StringIds.dialogPrimaryAction)).let { result ->
                        when (result) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                    }
                ) {
                    action()
                }
            }
        }
        // The dialog is committed only when there is text and the context is a BaseActivity2; in
        // every other case, action runs at once without confirmation.
        when (text.isNullOrEmpty().not() && context is BaseActivity2) {
            true -> dialog.commitDialog((context as BaseActivity2).supportFragmentManager, "ACTIVITY_DIALOG_TAG")
            else -> action()
        }
    }

    /**
     * Internal entry point for other classes in the module; it only forwards to launchComment.
     */
    internal fun launchCommentFor(
        index: Int, hint: String?, stringManager: StringManager, coroutineScope: CoroutineScope,
        childFragmentManager: FragmentManager, viewModel: RoutePresenter, listener: RoutePointListener?
    ) = launchComment(index, hint, stringManager, coroutineScope, childFragmentManager, viewModel, listener)

    /**
     * Runs showMeetPanelContinuation inside a new coroutine in coroutineScope, so the caller
     * returns before that work is done.
     */
    private fun launchComment(
        index: Int,
        hint: String?,
        stringManager: StringManager,
        coroutineScope: CoroutineScope,
        childFragmentManager: FragmentManager,
        viewModel: RoutePresenter,
        listener: RoutePointListener?
    ) {
        coroutineScope.launch(
            block = { showMeetPanelContinuation(
                viewModel,
                index,
                stringManager,
                hint,
                childFragmentManager,
                coroutineScope,
                listener
            ) }
        )
    }

    /**
     * The search is always opened for index 1. onPointChanged(1) fires right after the launch
     * call, not when a result comes back, and it fires even when launcher is null.
     */
    private suspend fun launchEditRoute(presenter: RoutePresenter, context: Context, launcher: ActivityResultLauncher<Intent>?, listener: RoutePointListener?) {
        val editRouteIntent = presenter.createAddressSearchIntent(context)
        editRouteIntent.putExtras(presenter.getSearchAddressDataBundle(context, 1))
        launcher?.launch(editRouteIntent)
        listener?.onPointChanged(1)
    }


    /**
     * Targets the slot after the current route step. For example, step 2 gives index 3, and a step
     * with no value gives index 1.
     */
    private suspend fun launchAddPoint(presenter: RoutePresenter, context: Context, launcher: ActivityResultLauncher<Intent>?, listener: RoutePointListener?) {
        val addressIntent = presenter.createAddressSearchIntent(context)

        addressIntent.putExtras(presenter.getSearchAddressDataBundle(context,  presenter.observeRouteStep().value?.plus(1) ?:1))
                launcher?.launch(addressIntent)
            // The listener is told enabled is true even if launcher is null and no screen was
            // opened.
            listener?.onEnabledChanged(enabled = true)

    }

    /**
     * Opens the address search for the given point index, then reports that index through
     * onPointChanged.
     */
    private suspend fun launchClickPoint(presenter: RoutePresenter, context: Context, index: Int, launcher: ActivityResultLauncher<Intent>?, listener: RoutePointListener?) {

            val fromAddress = presenter.createAddressSearchIntent(context)
            fromAddress.putExtras(presenter.getSearchAddressDataBundle(context, index))

                launcher?.launch(fromAddress)
            listener?.onPointChanged(index)
    }


        /**
         * A route step above 1 opens the edit-route panel under the tag "edit_route" after telling
         * the listener onDismiss. A step of 0, 1 or no value goes straight to a confirmation for
         * index 1 and then the address search. Panel callbacks each start their own coroutine in
         * scope, so they may run after the panel's callback returns.
         */
        suspend fun setupRoutePointClick(context: Context, presenter: RoutePresenter, stringManager: StringManager, listener: RoutePointListener?, fragmentManager: FragmentManager, launcher: ActivityResultLauncher<Intent>?, scope: CoroutineScope) {

        if ((presenter.observeRouteStep().value ?: 0) > 1) {
            listener?.onDismiss()

             presenter.openEditRoute(object : EditRoutePanel.Listener {
                    // onDone is called before the move is applied, so the listener hears of it
                    // first.
                    override fun onPointMoved(from: Int, to: Int) {
                        scope.launch {
                            listener?.onDone()
                            presenter.updateRoutePoint(from, to)
                        }
                    }

                    override fun onPointSelected(pointIndex: Int) {
                        scope.launch {
                            // The distance notice for the selected point decides whether a
                            // confirmation is shown first; with no notice, the search opens
                            // directly.
                            val distanceText = presenter.getRouteDistanceText(pointIndex)

                                showDialogFor(context, stringManager, distanceText) {
                                    scope.launch {
                                        launchClickPoint(presenter, context, pointIndex, launcher, listener)
                                    }
                                }
                        }


                    }

                    override fun onAddPointClicked() {

                        scope.launch {
                            // A null distance asks for the notice that applies to adding a point
                            // rather than to an existing index.
                            val distanceText = presenter.getRouteDistanceText(distance = null)
                                showDialogFor(context, stringManager, distanceText) {
                                    scope.launch {
                                        launchAddPoint(presenter, context, launcher, listener)
                                    }
                                }
                        }


                    }

                    // As with a move, onDone comes before the point is removed.
                    override fun onPointRemoved(pointIndex: Int) {
                        scope.launch {
                            listener?.onDone()
                            presenter.removeRoutePoint(pointIndex)
                        }
                    }
                }).show(fragmentManager, "edit_route")
        } else {
            // Single-point path: the notice for index 1 gates launchEditRoute.
            val distanceText = presenter.getRouteDistanceText(1)
                showDialogFor(context, stringManager, distanceText) {
                    scope.launch {
                        launchEditRoute(presenter, context,  launcher, listener)
                    }
                }
            }


    }


    /**
     * Works only on index 1. The two listener callbacks run first, then the presenter renames the
     * point with null and saves with false, null and null, suspending until each call returns.
     */
    suspend fun applyRoutePointRename(listener: RoutePointListener?, presenter: RoutePresenter) {
        listener?.onPointSelected(1)
        listener?.onPointRenamed(1)
        presenter.renameRoutePoint(1, null)
        presenter.saveRouteDetails(false, null, null)


    }

    // Asks for confirmation with the distance notice before running onConfirm; runs it directly when there is none
    internal fun showDialogFor(context: Context, stringManager: StringManager, distanceText: CharSequence?, onConfirm: ()->Unit) {
        // A null or empty notice runs onConfirm synchronously, with no dialog.
        if (distanceText.isNullOrEmpty()) {
            onConfirm()
            return
        }
        // Uses the platform AlertDialog, so context must be able to show a window, such as an
        // activity. Cancel only dismisses, and OK runs onConfirm on the main thread.
        AlertDialog.Builder(context)
            .setMessage(distanceText)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
