/*
 * Runs a two-field address search screen. The start and end fields send typed, deleted and spoken
 * text to the activity-scoped AddressSearchViewModel, and the fragment redraws from the LiveData
 * it observes on the view lifecycle. Each field gets a key listener, a text watcher and, while
 * resumed, a focus listener, each tagged with position 0 for start or 1 for end. Text written back
 * from the view model first sets ignoreTextChange, so the watcher does not start another search.
 * Suggestions, indicators, popups and navigation to details all arrive as observed state, and
 * popups are shown and hidden through one main-thread handler.
 */
package com.priravik.priravik.feature.address_text_search

import app.analytics5.AddressSearchTracker
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import res.R.attr as AttrIds
import binding.Layouts
import ui.binding2.SearchFieldBinding
import res.R.color as ColorIds
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.feature.main.FlagProvider as BackPressListener
import com.priravik.tools.AbsTextWatcher
import com.priravik.tools.R
import androidx.core.content.ContextCompat as ColorCompat
import res.R.drawable as DrawableIds
import res.R.navigation as NavIds
import image.BitmapRenderer as ImageUtils
import cache.MemoryCache as SpeechRecognizerManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import app.ui.addresssearch.AddressSearchAdapter
import res.R.id as TokenIds
import app.ui.awaitStatusBarHeight
import app.ui.hideKeyboard
import app.ui.onTextEditedWhenFocused
import app.ui.resolveThemeAttribute as resolveColorAttr
import app.ui.showValidationPopup as showEditTextPopup
import app.ui.showKeyboard
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AddressTextSearchFragment : AddressTextSearchHiltFragmentBase(), BackPressListener {

    @Inject
    lateinit var analytics: AddressSearchTracker

    /**
     * Scoped to the activity, so the same instance and its state outlive this fragment's view and
     * are shared with other fragments of that activity.
     */
    private val viewModel: AddressSearchViewModel by activityViewModels()

    @Inject
    lateinit var speechRecognizer: SpeechRecognizerManager

    private lateinit var binding: Layouts
    /**
     * Built lazily on first access in onViewCreated. Its callbacks forward address selection,
     * service point choice and on-map choice to the view model, while the map action goes through
     * the permission check in onMapAction.
     */
    private val adapter: AddressSearchAdapter by lazy { createAdapter() }
    /**
     * Main-thread handler used only for popup show and hide callbacks, so clearing all its
     * messages cancels any pending popup work.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * The popup currently shown and the field it is anchored to; dismissPopup clears both
     * together.
     */
    private var popupWindow: PopupWindow? = null
    private var focusedView: View? = null

    // Set while the text is filled in programmatically, so the watcher skips the search
    private var ignoreTextChange: Boolean = false
    /**
     * Set by toolbar navigation just before it triggers back, so isEnabled can skip the source
     * event for that press; isEnabled resets it on each call.
     */
    private var backPressed = false
    private val smartStringManager get() = stringManager
    private val voiceClickListener: View.OnClickListener = View.OnClickListener { onVoiceSearchClick(it) }

    private fun createAdapter() = AddressSearchAdapter(
        smartStringManager,
        viewModel::selectActiveAddress,
        viewModel::selectServicePoint,
        { onMapAction() },
        viewModel::selectOnMap
    )

    /**
     * Applies one field's AddressInputState; nextFocus is the other field, which takes focus when
     * the state asks to move on to the next address.
     */
    private inner class SearchStateBinder(
        private val binding: SearchFieldBinding,
        private val nextFocus: View
    ) : Observer<AddressInputState?> {

        private val titleView: TextView? = binding.tokenContainer.findViewById(TokenIds.tokenTitle)

        override fun onChanged(value: AddressInputState?) {
            binding.bindState(value)
        }

        private fun SearchFieldBinding.bindState(state: AddressInputState?) {
            // A null state changes nothing.
            state ?: return

            // A blank title leaves the typed text alone. A non-blank title replaces it, with
            // ignoreTextChange set first so the watcher treats the write as programmatic rather
            // than as a new query.
            if (state.addressTitle.isNotBlank()) {
                ignoreTextChange = true
                searchBar.setText(state.addressTitle)
                // Moves the cursor to the end of the text; setSelection throws when the index is
                // past the text length, so a failure is swallowed instead of crashing the
                // observer.
                runCatching {
                    searchBar.setSelection(state.addressTitle.length)
                }
            }

            titleView?.text = state.cityTitle
            // The city token is hidden whenever there is no city title.
            tokenContainer.isVisible = state.cityTitle.isNotBlank()

            if (state.error) {
                searchBar.setTextColor(ColorCompat.getColor(requireContext(), ColorIds.errorText))
            } else {
                searchBar.setTextColor(requireContext().resolveColorAttr(AttrIds.textColor))
            }

            // Either hands focus to the other field, or keeps this field active with the keyboard
            // shown.
            if (state.selectNextAddress) {
                nextFocus.requestFocus()
            } else {
                showKeyboard(searchBar)
            }
        }
    }

    private fun setupStartSearch() {
        val startAddress = binding.startAddress
        // When end search is enabled, only the start field is used, and its icon reflects which
        // end point is being edited instead of the fixed start icon.
        if (viewModel.isEndSearchEnabled) {
            updateSearchIcon()
        } else {
            setDefaultSearchIcon()
        }

        // The voice button appears only if the recognizer reports that it can run in this context.
        startAddress.btnVoiceSearch.isVisible =
            speechRecognizer.isAvailable(requireContext())
        startAddress.btnVoiceSearch.setOnClickListener(voiceClickListener)

        // Starts with no progress shown; updateSearchIndicators decides whether the voice button
        // stays visible.
        updateSearchIndicators(binding.startAddress, false)

        with(startAddress.searchBar) {
            setOnKeyListener(SearchKeyListener(0))
            addTextChangedListener(SearchTextWatcher(0, binding.startAddress))
            onTextEditedWhenFocused {
                analytics.trackQueryChanged(viewModel.sourcePoint)
            }

            // With end search enabled, the start field keeps the hint from its layout.
            if (!viewModel.isEndSearchEnabled) {
                hint = smartStringManager.resolve(StringRequest.ResourceId(StringIds.startAddressHint))
                    .resolveText()
            }

            // Point text updates go through applyStartText, while full field state goes through
            // SearchStateBinder, which focuses the end field when asked to move on.
            viewModel.startPointState.observe(this@AddressTextSearchFragment.viewLifecycleOwner, ::applyStartText)

            viewModel.startAddressState.observe(
                this@AddressTextSearchFragment.viewLifecycleOwner,
                SearchStateBinder(binding.startAddress, binding.endAddress.searchBar)
            )
        }
    }

    private fun setupSearchViews() {
        val endAddress = binding.endAddress
        // This method runs only when end search is disabled, and it is the only place the end
        // field is made visible.
        endAddress.root.isVisible = true

        endAddress.btnVoiceSearch.isVisible =
            speechRecognizer.isAvailable(requireContext())
        endAddress.btnVoiceSearch.setOnClickListener(voiceClickListener)

        updateSearchIndicators(binding.endAddress, false)

        endAddress.iconView.setImageResource(DrawableIds.icEndPoint)

        with(endAddress.searchBar) {
            // Position 1 tells the view model that key and text events come from the end field.
            setOnKeyListener(SearchKeyListener(1))
            addTextChangedListener(SearchTextWatcher(1, binding.endAddress))
            onTextEditedWhenFocused {
                analytics.trackQueryChanged(viewModel.sourcePoint)
            }
            hint = smartStringManager.resolve(StringRequest.ResourceId(StringIds.endAddressHint))
                .resolveText()

            viewModel.endPointState.observe(this@AddressTextSearchFragment.viewLifecycleOwner, ::applyEndText)

            viewModel.endAddressState.observe(
                this@AddressTextSearchFragment.viewLifecycleOwner,
                SearchStateBinder(binding.endAddress, binding.startAddress.searchBar)
            )
        }
    }

    /**
     * Writes the published end-point text unless the pair's second value is true or the field
     * already shows the same text; skipping equal text avoids a redundant watcher call and a
     * cursor reset. No ignoreTextChange is set here, so a write into a focused field starts a
     * search.
     */
    private fun applyEndText(pair: Pair<String?, Boolean>) {
        val text = pair.first

        if (pair.second.not() && !text.equals(binding.endAddress.searchBar.text?.toString())) {
            binding.endAddress.searchBar.setText(text)
        }
    }

    /**
     * Same rule as applyEndText, applied to the start field.
     */
    private fun applyStartText(pair: Pair<String?, Boolean>) {
        val text = pair.first

        if (pair.second.not() && !text.equals(binding.startAddress.searchBar.text?.toString())) {
            binding.startAddress.searchBar.setText(text)
        }
    }

    /**
     * Attached in onResume and removed in onPause, so focus changes reach the view model only
     * while the fragment is resumed.
     */
    private inner class FocusListener(
        private val position: Int,
        private val binding: SearchFieldBinding
    ) : View.OnFocusChangeListener {
        /**
         * The clear-text button inside the field's TextInputLayout; if it is absent, no click
         * handler is set.
         */
        private val clearButton: View? = binding.textInputLayout.findViewById(R.id.text_input_clear_text)

        init {
            clearButton?.setOnClickListener(::onClearClicked)
        }

        /**
         * Logs viewModel.sourcePoint for the start field and the literal "where" for the end
         * field. Clearing goes through setText, so the watcher runs and, if the field is focused,
         * searches with an empty query.
         */
        private fun onClearClicked(v: View) {
            analytics.trackInput(if (position == 0) viewModel.sourcePoint else "where")
            binding.searchBar.setText("")
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            val context = requireContext()
            if (hasFocus) {
                binding.searchBar.setHintTextColor(context.resolveColorAttr(AttrIds.hintColor))
                binding.searchBar.setTextColor(context.resolveColorAttr(AttrIds.textColor))
                // A popup anchored to the field that is regaining focus is dismissed; a popup on
                // the other field stays.
                if (focusedView?.id == v?.id) {
                    dismissPopup()
                }
                // Tells the view model which position is now active, then re-runs the search for
                // the text already in the field, so the suggestions match this field.
                viewModel.resetSelectedFocus(position)
                viewModel.searchAddress(binding.searchBar.text?.toString(), false, false)
                showKeyboard(v)
            } else {
                binding.searchBar.setHintTextColor(ColorCompat.getColor(context, ColorIds.inactiveHint))
            }
            // The clear button is shown only while the field has focus.
            binding.textInputLayout.toggleClearButton(hasFocus)
        }
    }

    /**
     * Position 0 is the start field and 1 is the end field.
     */
    private inner class SearchKeyListener(private val position: Int) : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean {
            val text = v as? EditText
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                // Delete pressed on an empty field produces no text change, so it is reported
                // separately through onTextDelete.
                if (event.keyCode == KeyEvent.KEYCODE_DEL && (text == null || text.text.isNullOrBlank())) {
                    viewModel.onTextDelete(position)
                }
                if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    analytics.trackBack()
                    viewModel.searchAddress(text?.text?.toString(), false, false)
                }
            }
            // Enter is consumed on both key down and key up so the field does not act on it; every
            // other key, including delete, falls through to default handling.
            return (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
        }
    }

    /**
     * Turns user edits into searches; programmatic writes flagged by ignoreTextChange only refresh
     * the indicators.
     */
    private inner class SearchTextWatcher(
        private val position: Int,
        private val binding: SearchFieldBinding
    ) : AbsTextWatcher() {

        override fun afterTextChanged(s: Editable?) {
            // Edits made before the view lifecycle reaches STARTED are ignored entirely and leave
            // the flag as it was.
            if (viewLifecycleOwner.lifecycle.currentState >= Lifecycle.State.STARTED) {
                binding.searchBar.setTextColor(requireContext().resolveColorAttr(AttrIds.textColor))
                // The flag covers exactly one change: it is cleared here, and the indicators keep
                // their current progress state.
                if (ignoreTextChange) {
                    ignoreTextChange = false
                    updateSearchIndicators(
                        binding, binding.pbSearching.visibility == View.VISIBLE
                    )
                } else {
                    // Both calls run for unfocused edits too, but only a focused field shows
                    // progress and starts a search.
                    viewModel.onTextChanged(position)
                    viewModel.onEndSearchTextChanged(s?.toString())
                    if (binding.searchBar.hasFocus()) {
                        binding.pbSearching.visibility = View.VISIBLE
                        // The "voice" tag marks text that came from speech input
                        val fromVoiceCommand = binding.searchBar.tag == "voice"
                        // Cleared at once so that later typed edits are not reported as voice
                        // input.
                        binding.searchBar.tag = null
                        // The third argument is true only on this typed-input path; searches from
                        // focus and Enter pass false.
                        viewModel.searchAddress(s?.toString(), fromVoiceCommand, true)
                    }
                }
            }
        }
    }

    /**
     * Logs the source except when the press came from toolbar navigation, then resets that flag.
     * Returns the negation of isAddressSelected(true).
     */
    override fun isEnabled(): Boolean {
        if (!backPressed) {
            analytics.trackSource(viewModel.sourcePoint)
        }
        backPressed = false
        return !viewModel.isAddressSelected(true)
    }

    /**
     * Three cases, checked in order. If show is true and the field is focused, progress is shown
     * and voice is hidden. If the field is empty and focused, progress is hidden and voice is
     * shown only when active and recognition is available; otherwise voice is left as it is.
     * Anything else hides both. For example, an unfocused field with show true falls to the last
     * case and shows neither.
     */
    private fun updateSearchIndicators(field: SearchFieldBinding, show: Boolean) {
        if (show && field.searchBar.hasFocus()) {
            field.pbSearching.visibility = View.VISIBLE
            field.btnVoiceSearch.visibility = View.GONE
        } else if (field.searchBar.text.isNullOrBlank() && field.searchBar.hasFocus()) {
            field.pbSearching.visibility = View.GONE
            if (isActive() && speechRecognizer.isAvailable(requireContext())) {
                field.btnVoiceSearch.visibility = View.VISIBLE
            }
        } else {
            field.pbSearching.visibility = View.GONE
            field.btnVoiceSearch.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Analytics state is restored from the activity's launch extras before the layout is
        // inflated.
        analytics.restoreState(activity?.intent?.extras)
        binding = Layouts.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs with the binding as receiver, so toolBar and recyclerView below are its views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = binding.run {

        super.onViewCreated(view, savedInstanceState)
        val recognizer = speechRecognizer
        val appCompatActivity = requireActivity() as AppCompatActivity
        // Speech results go to whichever EditText holds focus; the "voice" tag set before setText
        // lets the watcher mark that search as voice-driven.
        val callback = object : SpeechRecognizerManager.Callback {
            override fun onResult(value: String) {
                analytics.trackResultsShown()
                val focusedText = this@AddressTextSearchFragment.view?.findFocus() as? EditText
                focusedText?.tag = "voice"
                focusedText?.setText(value)
                // Guarded because setSelection throws if the text ended up shorter than the
                // result.
                runCatching { focusedText?.setSelection(value.length) }
            }
        }
        // Recognition language follows the app locale, with an empty tag as the fallback.
        val languageTag: String = languageHandler.getLocale().toLanguageTag() ?: ""
        var prompt = ""
        // Resource strings use their value, remote ones their toString, and any other result
        // leaves the prompt empty, as resolveText does.
        when (val result = smartStringManager.resolve(StringRequest.ResourceId(StringIds.voiceSearchPrompt))) {

            is StringResult.Resource -> {
                prompt = result.value
            }
            is StringResult.Remote -> {
                prompt = result.value.toString()
            }
            else -> {}
        }
        recognizer.load(appCompatActivity, callback, languageTag, prompt)
        toolBar.setNavigationIcon(
            ImageUtils.getTintedDrawable(requireContext(), DrawableIds.icBack, ColorIds.toolbarIconTint)
        )
        toolBar.setNavigationOnClickListener { onNavigateBack(it) }

        // Applies the reported status-bar height as the toolbar's top margin once that height is
        // known.
        requireContext().awaitStatusBarHeight(toolBar) {
            setToolbarTopMargin(this@run, it.toInt())
        }

        recyclerView.adapter = adapter
        analytics.attachRecycler(recyclerView)

        // The start field is always set up; the end field is set up only when end search is
        // disabled.
        setupStartSearch()
        if (!viewModel.isEndSearchEnabled) {
            setupSearchViews()
        }

        // The end field is focused only when the view model's position is non-zero and both fields
        // exist; otherwise the start field is focused. The request is posted so it runs after
        // layout, and the other field's clear button is hidden.
        if (viewModel.position != 0 && !viewModel.isEndSearchEnabled) {
            binding.endAddress.searchBar.post {
                focusEndSearch()
            }
            binding.startAddress.textInputLayout.toggleClearButton(false)
        } else {
            binding.startAddress.searchBar.post {
                focusStartSearch()
            }
            binding.endAddress.textInputLayout.toggleClearButton(false)
        }

        viewModel.addressSuggestions.observe(this@AddressTextSearchFragment.viewLifecycleOwner) { (list, query) ->
            recyclerView.setOnScrollChangeListener(null)
            recyclerView.layoutManager?.scrollToPosition(0)
            adapter.updateResults(list, query)
            recyclerView.post {
                recyclerView.setOnScrollChangeListener { _, _, _, _, _ ->
                    hideKeyboard(this@AddressTextSearchFragment.view?.findFocus())
                }
                // Sends analytics the focused query, the last visible item position (0 without a
                // linear layout manager), the result count, the last search parameters and the
                // first result's address type. Any failure is swallowed.
                runCatching {
                    val focusedText =
                        (this@AddressTextSearchFragment.view?.findFocus() as? EditText)?.text?.toString() ?: ""
                    val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager
                    val firstVisible = layoutManager?.findLastVisibleItemPosition() ?: 0
                    analytics.trackSearchResults(
                        focusedText,
                        firstVisible,
                        list.size,
                        viewModel.lastSearchParams.first,
                        viewModel.lastSearchParams.second,
                        list.firstOrNull()?.routePointResponse?.addressType,
                        viewModel.sourcePoint
                    )
                }
            }
        }

        viewModel.searchState.observe(this@AddressTextSearchFragment.viewLifecycleOwner) { (first, second) ->
            adapter.setGeoOptions(first, second)
        }

        // Popups appear only for non-blank messages while the view is resumed; index 0 targets the
        // start field and any other index targets the end field.
        viewModel.popupState.observe(this@AddressTextSearchFragment.viewLifecycleOwner) { (index, message) ->
            if (!message.isNullOrBlank() &&
                viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED
            ) {
                val searchField = if (index == 0) {
                    binding.startAddress
                } else {
                    binding.endAddress
                }
                showPopupWithDelay(searchField.searchBar, message)
            }
        }

        // Each field's indicator flag comes from one pair, with the start field's flag first.
        viewModel.indicatorsState.observe(this@AddressTextSearchFragment.viewLifecycleOwner) { (startSearching, endSearching) ->
            updateSearchIndicators(binding.startAddress, startSearching)
            updateSearchIndicators(binding.endAddress, endSearching)
        }

        // Opens address details with the point index under "point" and the address parcelable
        // under "address".
        viewModel.addressDetailsState.observe(this@AddressTextSearchFragment.viewLifecycleOwner) { (point, address) ->
            findNavController().navigate(
                TokenIds.addressDetails,
                Bundle().apply {
                    this.putInt("point", point)
                    this.putParcelable("address", address)
                }
            )
        }
    }

    /**
     * Listeners are dropped so focus changes while paused do not reach the view model, and any
     * popup or pending hide is cancelled.
     */
    override fun onPause() {
        super.onPause()
        with(binding) {
            startAddress.searchBar.onFocusChangeListener = null
            endAddress.searchBar.onFocusChangeListener = null
        }
        dismissPopup()
    }

    override fun onResume() {
        super.onResume()
        // The watcher skips work below STARTED, so a flag set by a write it never saw could
        // otherwise swallow the next real edit.
        ignoreTextChange = false
        // Focus listeners are attached only when both fields are shown.
        if (viewModel.isEndSearchEnabled.not()) {
            with(binding) {
                startAddress.searchBar.onFocusChangeListener = FocusListener(0, startAddress)
                endAddress.searchBar.onFocusChangeListener = FocusListener(1, endAddress)
            }
        }
    }

    private fun focusStartSearch() {
        binding.startAddress.searchBar.requestFocus()
    }

    private fun focusEndSearch() {
        binding.endAddress.searchBar.requestFocus()
    }

    /**
     * Picks the start field's icon from the selected end-point index and the end-point count. With
     * sum 4, selection 0 gives the tinted start icon, 2 or 3 give the end icon, and 1 gets
     * resource 0 and then a numbered avatar "1". The when branches are tried in order, so with sum
     * 2 a selection of 0 still gets the start icon.
     */
    private fun updateSearchIcon() {
        val sum = viewModel.getEndPointSize()
        val selected = viewModel.getSelectedEndPoint()
        if (selected == 0) {
            binding.startAddress.iconView.setColorFilter(
                ColorCompat.getColor(requireContext(), ColorIds.pointIconTint)
            )
        } else {
            binding.startAddress.iconView.colorFilter = null
        }

        @DrawableRes
        val resId = when (selected) {
            0 -> DrawableIds.icStartPoint
            sum - 1 -> DrawableIds.icEndPoint
            sum - 2 -> DrawableIds.icEndPoint
            else -> 0
        }

        binding.startAddress.iconView.setImageResource(resId)

        // Indices strictly between 0 and sum - 2 replace the resource with a drawn number badge.
        if (sum > 2 && selected > 0 && selected < sum - 2) {
            binding.startAddress.iconView.setImageBitmap(
                ImageUtils.createTextAvatar(
                    24,
                    ColorCompat.getColor(requireContext(), ColorIds.pointNumberBackground),
                    Color.WHITE,
                    selected.toString(),
                    14,
                    false,
                    requireContext()
                )
            )
        }
    }

    private fun setDefaultSearchIcon() {
        binding.startAddress.iconView.setImageResource(DrawableIds.icStartPoint)
        binding.startAddress.iconView.setColorFilter(ColorCompat.getColor(requireContext(), ColorIds.pointIconTint))
    }

    /**
     * Cancels every pending handler callback, including a scheduled show or hide, then closes and
     * forgets the popup.
     */
    private fun dismissPopup() {
        handler.removeCallbacksAndMessages(null)
        popupWindow?.run {
            dismiss()
        }
        popupWindow = null
        focusedView = null
    }

    /**
     * Replaces any current popup: pending callbacks are cleared, the new popup is posted to show,
     * and a hide is scheduled 3000 ms later. Calling again within that window restarts the timer.
     */
    private fun showPopupWithDelay(editText: EditText, text: String) {
        handler.removeCallbacksAndMessages(null)
        popupWindow?.run {
            dismiss()
        }
        popupWindow = null
        handler.post {
            showPopupNow(editText, text)
        }
        handler.postDelayed({
            hidePopupLater()
        }, TimeUnit.SECONDS.toMillis(3))
    }

    /**
     * Remembers the anchor field so FocusListener can dismiss this popup when that field regains
     * focus.
     */
    private fun showPopupNow(editText: EditText, text: String) {
        popupWindow = editText.showEditTextPopup(text)
        focusedView = editText
    }

    private fun hidePopupLater() {
        dismissPopup()
    }

    /**
     * Map search starts only when the activity is a BaseActivity2 and its permission check returns
     * true; otherwise nothing happens.
     */
    private fun onMapAction() {
        analytics.trackDistance(null)
        val coreActivity = requireActivity() as? BaseActivity2
        if (coreActivity?.handleLocationPermissions(true) == true) {
            viewModel.onMapSearch()
        }
    }

    /**
     * Initialization errors are caught and shown as a snackbar with the voice-search-unavailable
     * message.
     */
    private fun onVoiceSearchClick(v: View) {
        analytics.trackSuggestionTapped(viewModel.sourcePoint)
        runCatching {
            speechRecognizer.initialize(requireContext())
        }.onFailure {
            showSnack {
                setMessage(
                    smartStringManager.resolve(
                        StringRequest.ResourceId(StringIds.voiceSearchUnavailable)
                    ).resolveText()
                )
            }
        }
    }

    /**
     * backPressed is set before back is triggered, so isEnabled can tell this press apart from
     * others.
     */
    private fun onNavigateBack(v: View) {
        analytics.trackSearchOpened()
        backPressed = true
        requireActivity().onBackPressed()
    }

    private fun setToolbarTopMargin(fragmentBinding: Layouts, topMargin: Int) {
        fragmentBinding.toolBar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            this.topMargin = topMargin
        }
    }

    /**
     * Any result other than Resource or Remote resolves to an empty string.
     */
    private fun StringResult.resolveText(): String {
        return when (this) {
            is StringResult.Resource -> value
            is StringResult.Remote -> value.toString()
            else -> ""
        }
    }

}

/** The field's end button starts the voice search. */
private val SearchFieldBinding.btnVoiceSearch get() = closeButton
