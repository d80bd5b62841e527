/*
 * Shows saved trip templates in a list with pull-to-refresh, drag reordering and a two-item speed
 * dial for adding a template or an address. onCreateView inflates the binding, then initViews
 * subscribes to the view model's LiveData and setViewsListeners sends refresh, dial, drag and
 * click events back to the view model or the host activity. The list adapter is created only on
 * the first favorites emission, so observers that may run earlier cast to FavoritesAdapter and do
 * nothing while it is absent. Favorites are reloaded from display, from pull-to-refresh and from
 * the ON_START hook.
 */
package com.priravik.priravik.feature.main.favorites

import adapters.FavoritesAdapter
import app.analytics5.TemplateTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.res.StringIds
import app.ui.*
import res.R.attr as AttrRes
import res.R.color as ColorRes
import com.airbnb.lottie.LottieAnimationView
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.main.MainCallbacks
import favorites.FavoritesViewModel
import com.priravik.priravik.struct.TripTemplate
import favorites.ShortcutPublisher
import favorites.SelectionListener as FavoritesCallbacks
import androidx.core.content.ContextCompat
import android.content.Context
import app.ui.setVisible as visible
import app.ui.setGone as gone
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import ui.binding2.SpeedDialScreenBinding
import dialog2.defaultDialog
import res.R.drawable as DrawableRes
import app.vendor.isMainBrand
import graphics.rotateDrawable
import app.config2.ImageResources
import coil.request.ImageRequest as ImageLoadRequest
import javax.inject.Inject
import res.R.raw as RawRes
import res.R.id as ViewIds
import ui.callbacks.ControlPanel

/**
 * Back handling goes through isEnabled, and every view access goes through binding, so nothing
 * here may run before onCreateView has assigned it.
 */
class FavoritesFragment : HiltFavoritesFragment(), FlagProvider {

    /**
     * Scoped to this fragment through viewModels(), so it survives view recreation while the
     * observers below are re-registered against viewLifecycleOwner.
     */
    private val viewModelLazy: FavoritesViewModel by viewModels()

    @Inject
    lateinit var favoritesAnalytics: TemplateTracker

    @Inject
    lateinit var shortcutCreator: ShortcutPublisher

    /**
     * Assigned in onCreateView before initViews and setViewsListeners; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: SpeedDialScreenBinding

    /**
     * Reads binding, so it is only valid once onCreateView has run.
     */
    override val rootView: View
        get() = binding.speedDialView

    override fun initViews() {
        super.initViews()

        // Insets, placeholders and dial items are set up before any observer, since observers
        // toggle visibility on these views.
        setupInsets()
        setupShimmer()
        setupSpeedDial()

        // isLoading true shows refreshLayout, hides the side include and loads the empty image
        // into the toolbar include; false reverses both and loads it into the side include.
        // distinctUntilChanged stops a repeated value from restarting the animation or image
        // request.
        viewModelLazy.isLoading.distinctUntilChanged().observe(viewLifecycleOwner) { isVisible ->
            if (isVisible) {
                binding.refreshLayout.visible()
                binding.sideInclude.root.gone()
                loadEmptyImage(binding.toolbarInclude.image)
            } else {
                binding.refreshLayout.gone()
                binding.sideInclude.root.visible()
                loadEmptyImage(binding.sideInclude.animationView)
            }
        }
        // A false value from isEmpty stops the spinner, shows the list, hides the bottom
        // placeholders and makes the toolbar include opaque; true does the opposite and sets its
        // alpha to 0.
        viewModelLazy.isEmpty.observe(viewLifecycleOwner) { isRefreshing ->
            if (!isRefreshing) {
                binding.refreshLayout.isRefreshing = false
            }

            binding.emptyRecyclerView.setVisibleIf(!isRefreshing)
            binding.bottomInclude.root.setVisibleIf(isRefreshing)
            binding.toolbarInclude.root.alpha = if (isRefreshing) 0f else 1f
        }
        // Each emission is a pair of items and mode; setupRecycler builds the adapter on the first
        // one and is a no-op afterwards.
        viewModelLazy.favorites.distinctUntilChanged().observe(viewLifecycleOwner) { (items, mode) ->
            setupRecycler()
            val adapter = binding.emptyRecyclerView.adapter as? FavoritesAdapter
                ?: return@observe
            // Drag follows the current authorization; a null value counts as not authorized.
            adapter.setDragEnabled(viewModelLazy.isAuthorized.value == true)
            binding.refreshLayout.isRefreshing = false
            (binding.emptyRecyclerView.adapter as? FavoritesAdapter)?.apply {
                // Redraw everything when the list was or becomes empty, or the mode changed
                var redraw = false
                // itemCount is read before submitTemplates, so it reflects the old contents.
                // Example: old list of 3 in mode 1, new list of 3 in mode 1, no full redraw; same
                // list in mode 2, or mode null, or an empty new list, redraws.
                if (this.itemCount == 0 || (this.itemCount != 0 && items.isEmpty())) {
                    redraw = true
                } else if (mode == null || mode != this.mode) {
                    redraw = true
                }
                // A null mode is stored in the adapter as -1, so the next emission with a real
                // mode always counts as a mode change.
                submitTemplates(items.toMutableList<TripTemplate?>(), mode ?: -1)
                if (redraw) notifyDataSetChanged()

                // Shortcuts are published from the adapter's copy with nulls dropped, together
                // with the raw, possibly null, mode.
                shortcutCreator.publish(templatesCopy.filterNotNull(), mode)
            }
        }
        // Pull-to-refresh and drag reordering both follow authorization. If the adapter does not
        // exist yet, drag is applied when the favorites observer has it.
        viewModelLazy.isAuthorized.distinctUntilChanged().observe(viewLifecycleOwner) { isAuthorized ->
            binding.refreshLayout.isEnabled = isAuthorized
            (binding.emptyRecyclerView.adapter as? FavoritesAdapter)
                ?.setDragEnabled(isAuthorized)
        }
        // A true value from isRefreshing shows the speed dial, false hides it.
        viewModelLazy.isRefreshing.distinctUntilChanged().observe(viewLifecycleOwner) { isEmpty ->
            binding.speedDialView.setVisibleIf(isEmpty)
        }
        // When the view model reports a failed reorder, the adapter's pending move is applied;
        // before the adapter exists this does nothing.
        viewModelLazy.setOrderFailed.observe(viewLifecycleOwner) {
            (binding.emptyRecyclerView.adapter as? FavoritesAdapter)
                ?.applyPendingMove()
        }
        // Each error text is shown once as a snackbar with duration 0.
        viewModelLazy.errorMessage.observe(viewLifecycleOwner) { text ->
            showSnack {
                message(text)
                duration = 0
            }
        }
        // The id is forwarded only if the activity implements FavoritesCallbacks; a null id throws
        // at the !! before the call.
        viewModelLazy.selectedFavoriteId.observe(viewLifecycleOwner) { favoriteId ->
            (requireActivity() as? FavoritesCallbacks)?.onIdChanged(favoriteId!!)
        }
        // When a favorite has several points, a panel lets the user pick one, and the chosen
        // position is sent back with the same favoriteId.
        viewModelLazy.points.observe(viewLifecycleOwner) { (favoriteId, points) ->
            SpecifyFavoriteAddressPositionPanel.newInstance(
                object : SpecifyFavoriteAddressPositionPanel.OnAddressSelectedListener {
                    override fun onItemSelected(position: Int) {
                        viewModelLazy.selectFavorite(favoriteId, position)
                    }
                },
                points,
            ).show(
                requireActivity().supportFragmentManager,
                "specify_point"
            )
        }
    }

    override fun setViewsListeners() {
        super.setViewsListeners()

        // Only reachable while refreshLayout is enabled, which the isAuthorized observer and the
        // drag callbacks control.
        binding.refreshLayout.setOnRefreshListener {
            viewModelLazy.updateFavorites()
        }

        val speedDial = binding.speedDialView
        speedDial.setOnChangeListener(object : SpeedDialView.OnChangeListener {
            override fun onMainActionSelected(): Boolean {
                return false
            }

            // Only opening the dial is tracked; closing it records nothing.
            override fun onToggleChanged(isOpen: Boolean) {
                if (isOpen) {
                    favoritesAnalytics.trackAddTemplateClick()
                }
            }
        })
        // The analytics flag is true only for the address action. The cast to FavoritesCallbacks
        // is unchecked, so a host activity without it throws ClassCastException here.
        speedDial.setOnActionSelectedListener { selectedItem ->
            favoritesAnalytics.trackAddTemplateAddress(selectedItem.id == ViewIds.addAddressAction)
            (activity as FavoritesCallbacks).onPositionChanged(selectedItem.id)
            false
        }

        // Every section index leads to the same onResult call; index is ignored.
        binding.sideInclude.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                (activity as MainCallbacks).onResult("templates")
            }
        })
    }

    // An open speed dial is closed first instead of leaving the screen
    override fun isEnabled(): Boolean {
        if (binding.speedDialView.isOpen()) {
            binding.speedDialView.close(true)
            return false
        }

        return true
    }

    /**
     * Called when the screen becomes visible, in addition to the ON_START reload.
     */
    override fun display() {
        super.display()

        viewModelLazy.updateFavorites()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding must be inflated before initViews and setViewsListeners, which both read it.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = SpeedDialScreenBinding.inflate(inflater, container, false)

        initViews()
        setViewsListeners()

        // Reloads favorites when the lifecycle reaches ON_START, so returning to the screen
        // refreshes the list.
        runOnLifecycleEvent(Lifecycle.Event.ON_START) {
            viewModelLazy.updateFavorites()
        }

        return binding.root
    }

    private fun setupShimmer() {
        binding.bottomInclude.root.apply {
            // Placeholders are inflated into the include's container and the include starts hidden
            // until isEmpty reports true.
            inflatePlaceholders(0, container = binding.bottomInclude.container)
            setVisibleIf(false)
        }
        binding.toolbarInclude.title.setText(StringIds.favoritesEmpty)
        binding.sideInclude.messageText.setText(StringIds.favoritesEmpty)
    }

    private fun setupRecycler() {
        // Makes the method idempotent, since it runs on every favorites emission.
        if (binding.emptyRecyclerView.adapter != null) return

        binding.refreshLayout.setColorSchemeResources(ColorRes.accent)
        with(binding.emptyRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            // The toolbar include root serves as the list's empty view.
            setEmptyView(binding.toolbarInclude.root, true)
            adapter = FavoritesAdapter(requireContext(),
                emptyList(),
                callbacks = object : FavoritesAdapter.Callbacks {
                    override fun onShortcutRequested() {
                        favoritesAnalytics.trackCreatedIconsTemplate()
                    }

                    // The view model gets both ids and the adapter's current template list with
                    // nulls removed, or an empty list if the adapter is missing.
                    override fun onOrderChanged(fromFavoriteId: Long, toFavoriteId: Long) {
                        viewModelLazy.favoriteSetOrder(
                            fromId = fromFavoriteId,
                            toId = toFavoriteId,
                            favorites = (binding.emptyRecyclerView.adapter as? FavoritesAdapter)?.templatesCopy?.filterNotNull()
                                ?: ArrayList(),
                        )
                    }

                    // Refresh is turned off during a drag and turned on again in onDragFinished,
                    // so a vertical drag does not start pull-to-refresh.
                    override fun onDragStarted() {
                        binding.refreshLayout.isEnabled = false
                    }

                    override fun onItemClick(favoriteId: Long, position: Int) {
                        favoritesAnalytics.trackTemplateClick(position)
                        viewModelLazy.selectFavorite(favoriteId)
                    }

                    // Long clicks go to the activity with the address id and position, and only if
                    // it implements FavoritesCallbacks.
                    override fun onItemLongClick(addressId: Long, position: Int) {
                        favoritesAnalytics.trackAddTemplateHistory(position)
                        (requireActivity() as? FavoritesCallbacks)?.onSelected(addressId, position)
                    }

                    override fun onDragFinished() {
                        binding.refreshLayout.isEnabled = true
                    }

                    // Opens a non-cancelable confirmation; only the clear button records the
                    // deletion and calls clearHistoryAddresses.
                    override fun onFooterClicked() {
                        favoritesAnalytics.trackDeleteAllClick()
                        showDialogInFragment(
                            defaultDialog {
                                // A Resource result is used as is, a Remote one is converted with
                                // toString, and any other result gives no text; the same mapping
                                // is used for both buttons and in handleRestartException.
                                title(
                                    when (val text = stringManager.resolve(StringRequest.ResourceId(StringIds.clearHistoryTitle))) {
                                        is StringResult.Resource -> text.value
                                        is StringResult.Remote -> text.value.toString()
                                        else -> ""
                                    }
                                )
                                options { cancelable = false }
                                buttons {
                                    addButton(
                                        when (val text = stringManager.resolve(StringRequest.ResourceId(StringIds.cancel))) {
                                            is StringResult.Resource -> text.value
                                            is StringResult.Remote -> text.value.toString()
                                            else -> ""
                                        }
                                    )
                                    addDefaultStyleButton(
                                        when (val text = stringManager.resolve(StringRequest.ResourceId(StringIds.clear))) {
                                            is StringResult.Resource -> text.value
                                            is StringResult.Remote -> text.value.toString()
                                            else -> ""
                                        }
                                    ) {
                                        favoritesAnalytics.trackDeleteAllAddresses()
                                        viewModelLazy.clearHistoryAddresses(requireContext())
                                    }
                                }
                            }
                        )
                    }
                }
            )
        }
    }

    /**
     * The open-state icon is the add icon rotated by 45 degrees.
     */
    private fun setupSpeedDial() {
        with(binding.speedDialView) {
            setMainFabOpenedDrawable(
                requireContext().drawable(DrawableRes.icAdd).rotateDrawable(45f)
            )
            // Both action items share tint, background and label colours from the theme and differ
            // only in id, icon and label.
            addActionItem(SpeedDialActionItem.Builder(
                ViewIds.addTemplateAction, DrawableRes.icTemplate)
                .setFabImageTintColor(requireContext().color(ColorRes.fabBackground))
                .setFabBackgroundColor(requireActivity().resolveThemeAttribute(AttrRes.surfaceColor))
                .setLabel(StringIds.addTemplate)
                .setLabelColor(requireActivity().resolveThemeAttribute(AttrRes.textColor))
                .setLabelBackgroundColor(requireActivity().resolveThemeAttribute(AttrRes.surfaceColor))
                .create()
            )
            addActionItem(SpeedDialActionItem.Builder(
                ViewIds.addAddressAction, DrawableRes.icAddress)
                .setFabImageTintColor(requireContext().color(ColorRes.fabBackground))
                .setFabBackgroundColor(requireActivity().resolveThemeAttribute(AttrRes.surfaceColor))
                .setLabel(StringIds.addAddress)
                .setLabelColor(requireActivity().resolveThemeAttribute(AttrRes.textColor))
                .setLabelBackgroundColor(requireActivity().resolveThemeAttribute(AttrRes.surfaceColor))
                .create()
            )

            // The dial scales in from zero to full size over 250 ms only when isOpen() returns false.
            if (!isOpen()) {
                // Starting from scale 0 makes the dial grow to full size in 250 ms on creation.
                scaleX = 0f
                scaleY = 0f
                animate().scaleX(1f).scaleY(1f).setDuration(250).start()
            }
        }
    }

    private fun setupInsets() {
        (requireActivity() as? ControlPanel)?.apply {
            // When the activity is a ControlPanel, it is enabled and set to progress 1f.
            setEnabled(true)
            setProgress(1f)
        }

        context?.awaitStatusBarHeight(binding.root) { topInset ->
            val lp = binding.coordinatorLayout.layoutParams as? ViewGroup.MarginLayoutParams
            // The status bar inset is added to the existing top margin, for example 8 px plus a 24
            // px inset gives 32 px.
            binding.coordinatorLayout.setViewTopMargin((lp?.topMargin ?: 0) + topInset)
        }
    }

    private fun loadEmptyImage(imageView: LottieAnimationView) {
        // The main brand plays the bundled Lottie animation and returns early; other brands load a
        // remote image into the same view.
        if (buildConfiguration.isMainBrand) {
            imageView.setAnimation(RawRes.favoritesEmptyAnimation)
            imageView.visible()
            imageView.playAnimation()
            return
        } else {
            imageView.visible()
            val loader = imageLoader
            // The URL comes from the current user's profile and is null when there is no profile
            // or no image resources.
            val url = authPresenter.getUserProfile()?.imageResources?.favoritesEmptyUrl
            val placeholder = ImageResources.mapTypeToResource(ImageResources.ImageResourcesMapper.ImageResourceTypeStandard)
            val builder = ImageLoadRequest.Builder(imageView.context)
            builder.data(url)
            // The URL string serves as both memory and disk cache key, so the same URL is shared
            // across both empty-state views.
            builder.memoryCacheKey(url?.toString())
            builder.diskCacheKey(url?.toString())
            // Binding the request to the view tree's lifecycle ties loading to the view that shows
            // it.
            builder.lifecycle(imageView.findViewTreeLifecycleOwner())
                .target(imageView)
                .placeholder(placeholder)
            loader.enqueue(builder.build())
        }
    }

    /**
     * After the base handling, a generic error snackbar is shown with duration 0, its text
     * resolved the same way as the dialog strings.
     */
    override fun handleRestartException(e: Exception?) {
        super.handleRestartException(e)

        showSnack {
            val error = stringManager.resolve(StringRequest.ResourceId(StringIds.errorOccurred))
            message(
                when (error) {
                    is StringResult.Resource -> error.value
                    is StringResult.Remote -> error.value.toString()
                    else -> ""
                }
            )
            duration = 0
        }
    }

}

// The colours and drawables of the fragment's theme by resource id.
private fun Context.color(id: Int): Int = ContextCompat.getColor(this, id)

/**
 * Returns the nullable result of ContextCompat.getDrawable for the given id.
 */
private fun Context.drawable(id: Int) = ContextCompat.getDrawable(this, id)
