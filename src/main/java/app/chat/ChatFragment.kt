/*
 * A chat screen that turns each ChatState from NewChatViewModel into the message list, input
 * field, send button, toolbar title, avatar, typing subtitle and new-message badge. User actions
 * go the other way as ChatEvent values through viewModel.sendEvent. onViewCreated must wire the
 * views first, then register the view model on the view lifecycle, then collect effectsFlow into
 * handleAction and stateFlow into render. Both collectors run only while the view is at least
 * STARTED. Scroll position is never stored; lastVisibleMessage and isAtBottom read it from the
 * LinearLayoutManager on each access. Host actions go through an optional ChatHostListener.
 */
package app.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.ChatMessageUI
import app.chat.ui.Direction
import app.chat.view.ChatItemDecoration
import app.chat.view.ChatView
import app.chat.view.MessageAdapter
import app.logging.logErrorWithSimpleNameAndThrowable
import app.res.StringIds
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import coil.ImageLoader
import javax.inject.Inject
import app.ui.animateHide
import app.ui.applyWindowInsetsListener
import ui.binding.AppBarListBinding
import app.ui.dpToPixelsInt
import app.ui.getThemeIntOrDefault
import app.R.attr as AttrRes
import app.R.color as ColorRes
import app.R.drawable as DrawableRes
import app.R.menu as MenuRes
import app.ui.setGone
import app.ui.setOnDebouncedClickListener
import app.ui.setPaddingTop
import app.ui.setVisible
import app.ui.showLabel
import com.google.android.material.snackbar.Snackbar
import image.BitmapRenderer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import coil.request.ImageRequest
import coil.size.Scale
import snack.SnackDatasetBuilder
import snack.SnackHelper
import coil.target.Target as TargetCallbacks
import coil.transform.CircleCropTransformation as CircleTransformation

class ChatFragment : ChatBaseFragment(), ChatView {

    /**
     * Assigned in onCreateView, so setupViews, render and every other view access must run after
     * it.
     */
    private lateinit var viewBinding: AppBarListBinding

    /**
     * Used only inside the viewModels factory below, where it turns this fragment's arguments
     * bundle into the view model.
     */
    @Inject lateinit var viewModelFactory: ChatScreenFactory
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var displaySnackBarHelper: SnackHelper
    @Inject lateinit var stringManager: StringManager

    /**
     * Set in onAttach and reset in onDestroy, so host calls made outside that window are silently
     * skipped.
     */
    private var listener: ChatHostListener? = null

    /**
     * Handle of the running typing-dots loop; null means no loop, which is how repeated renders
     * with isDriverTyping true avoid starting a second loop.
     */
    private var typingJob: Job? = null

    /**
     * Created lazily on first access; the anonymous factory hands the bundle written by
     * newInstance to viewModelFactory.create and casts the result unchecked to the requested type.
     */
    private val viewModel: NewChatViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                viewModelFactory.create(arguments) as T
        }
    }

    /**
     * Receives this fragment as its ChatView, so copy requests from message rows come back through
     * onMessageCopy.
     */
    private val adapter: MessageAdapter = MessageAdapter(this)

    /**
     * Item at the last partly or fully visible position. Returns null for a non-linear layout
     * manager, and on an empty list, where the position is -1 and getOrNull finds nothing.
     */
    private val lastVisibleMessage: ChatMessageUI?
        get() {
            val lastVisibleItem = when (val layoutManager = viewBinding.recyclerView.layoutManager) {
                is LinearLayoutManager -> {
                    layoutManager.findLastVisibleItemPosition()
                }

                else -> return null
            }
            return adapter.currentList.getOrNull(lastVisibleItem)
        }

    /**
     * Requires the last item to be completely visible: with 10 items, position 9 must be fully
     * shown. On an empty list both sides are -1, so it counts as at bottom; a non-linear layout
     * manager always gives false.
     */
    private val isAtBottom: Boolean
        get() {
            val lastVisible = when (val layoutManager = viewBinding.recyclerView.layoutManager) {
                is LinearLayoutManager -> {
                    layoutManager.findLastCompletelyVisibleItemPosition()
                }

                else -> return false
            }
            return lastVisible >= adapter.itemCount - 1
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host does not implement ChatHostListener, which is why every call
        // goes through ?.
        listener = context as? ChatHostListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = AppBarListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        // Tied to the view lifecycle, so the observer is dropped together with the view.
        viewLifecycleOwner.lifecycle.addObserver(viewModel)

        // Effects and state use separate coroutines, so neither stream waits on the other; both
        // pause below STARTED and resume when the view returns.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.effectsFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collectLatest { handleAction(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.stateFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collectLatest { render(it) }
        }
    }

    private fun setupViews() {
        with(viewBinding.toolbar) {
            // The menu must be inflated before the actionCall item lookup below, or findItem
            // returns null and the tint is skipped.
            inflateMenu(MenuRes.chatToolbar)

            navigationIcon = BitmapRenderer.getTintedDrawable(
                context = requireContext(),
                iconRes = DrawableRes.navigationBack,
                colorRes = ColorRes.toolbarIconTint
            )

            menu?.apply {
                findItem(ViewIds.actionCall)?.icon = BitmapRenderer.getTintedDrawable(
                    context = requireContext(),
                    iconRes = DrawableRes.call,
                    colorRes = ColorRes.toolbarIconTint
                )
            }

            // Back navigation only asks the host to clear input; nothing here closes the screen.
            setNavigationOnClickListener {
                listener?.clearInput()
            }
            setOnMenuItemClickListener {
                onMenuItemClick(it)
            }
        }

        with(viewBinding.recyclerView) {
            this.adapter = this@ChatFragment.adapter

            // Both gaps are converted from dp so spacing stays the same across screen densities: 4
            // dp for the small offset and 16 dp for the big one.
            val smallOffset = requireContext().dpToPixelsInt(value = 4)
            val margin = requireContext().dpToPixelsInt(value = 16)

            addItemDecoration(
                ChatItemDecoration(
                    smallOffset = smallOffset,
                    bigOffset = margin
                )
            )

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Reports only when scrolling settles, so a fling produces one Scrolled event
                    // instead of one per frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        lastVisibleMessage?.let {
                            viewModel.sendEvent(ChatEvent.Scrolled(it.id))
                        }
                    }
                }

                // Runs on every scroll frame: reaching the end hides the jump button and badge,
                // and any other position shows the button again.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (isAtBottom) {
                        viewBinding.buttonNewMessage.setGone()
                        viewBinding.buttonNewMessageBadgeContainer.animateHide()
                    } else {
                        viewBinding.buttonNewMessage.setVisible()
                    }
                }
            })
        }

        viewBinding.inputField.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Fires on every edit, including the setText and clear calls in handleAction, so
                // the view model always receives the full current text.
                override fun afterTextChanged(s: Editable?) {
                    viewModel.sendEvent(ChatEvent.EnterMessage(s.toString()))
                }
            })

            // Returning false leaves the touch to the EditText itself for focus and cursor
            // placement. Acting only on ACTION_UP sends one InputClick per tap.
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    viewModel.sendEvent(ChatEvent.InputClick)
                }

                false
            }
        }

        viewBinding.buttonSend.setOnDebouncedClickListener {
            onSendClick(view = it)
        }

        viewBinding.buttonNewMessage.apply {
            visibility = View.GONE
            setOnClickListener {
                onNewMessageClick()
            }
        }

        // Adds the status bar height as top padding on the root and returns the insets unconsumed,
        // so child views still receive them.
        viewBinding.root.applyWindowInsetsListener { _, windowInsets, _ ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())

            viewBinding.root.setPaddingTop(insets.top)

            windowInsets
        }
    }

    private fun onNewMessageClick() {
        scrollToBottom()
        viewBinding.buttonNewMessageBadgeContainer.animateHide()
    }

    private fun onSendClick(view: View) {
            // The event carries no text; the typed text has already reached the view model through
            // EnterMessage events.
            viewModel.sendEvent(ChatEvent.SendMessage)
    }

    private fun onMenuItemClick(menuItem: MenuItem): Boolean {
        // Any menu item click is treated as the call action, and returning true marks it handled.
        viewModel.sendEvent(ChatEvent.CallDriver)

        return true
    }

    /**
     * Applies the whole state on every emission, so each helper below must be safe to call again
     * with unchanged values.
     */
    private fun render(state: ChatState) {
        updateMessages(messages = state.messages)
        updateInputState(text = state.text)
        setSendingState(isSending = state.isSendingMessage)
        updateBadge(count = state.countOfNewMessages)
        listener?.setSendEnabled(isEnabled = state.isLoading)
        toggleTypingAnimation(show = state.isDriverTyping)

        with(viewBinding.toolbar) {
            // A null or blank driver name falls back to the default chat title.
            title = state.driverName.let {
                if (it.isNullOrBlank()) {
                    getString(StringIds.defaultChatTitle)
                } else {
                    it
                }
            }
            menu?.findItem(ViewIds.actionCall)?.isVisible = state.isCallAllowed
            this@ChatFragment.context?.let { ctx ->
                viewBinding.toolbar.setSubtitleTextColor(
                    ctx.getThemeIntOrDefault(
                        AttrRes.subtitleTextColor
                    )
                )
            }

            // With no photo URL the logo is left as it is. The URL serves as both the disk and
            // memory cache key, and the image is sized to 46 dp and circle-cropped. Only a
            // successful load sets the logo and the 24 dp title margin, so a failed load keeps the
            // previous logo.
            state.driverPhotoUrl?.let { url ->
                val iconSize = requireContext().dpToPixelsInt(value = 46)

                imageLoader.enqueue(
                    ImageRequest.Builder(requireContext())
                        .data(url)
                        .diskCacheKey(url)
                        .memoryCacheKey(url)
                        .size(iconSize)
                        .transformations(CircleTransformation())
                        .scale(Scale.FILL)
                        .target(object : TargetCallbacks {
                            override fun onStart(placeholder: Drawable?) {}

                            override fun onSuccess(result: Drawable) {
                                viewBinding.toolbar.logo = result
                                viewBinding.toolbar.titleMarginStart =
                                    requireContext().dpToPixelsInt(value = 24)
                            }

                            override fun onError(error: Drawable?) {}
                        }).build()
                )
            }
        }
    }

    private fun updateMessages(messages: List<ChatMessageUI>) {
        // Read before submitting the new list, because once new rows land the old last row may no
        // longer be fully visible.
        val atBottom = isAtBottom

        // The empty placeholder shows only when both the incoming list and the list on screen are
        // empty.
        viewBinding.emptyChat.visibility =
            if (messages.isEmpty() && adapter.itemCount == 0) View.VISIBLE else View.GONE

        // only messages that are not shown yet
        val newMessages = messages - adapter.currentList.toSet()
        // Subtraction compares by equals, so a changed message also counts as new. Example: on
        // screen [a, b], incoming [a, b, c] where c is outgoing, gives newMessages [c] and
        // withOutgoing true, so the list scrolls down even if the user had scrolled up.
        val withOutgoing = newMessages.any { it.direction == Direction.OUTGOING }

        // The commit callback runs after the diff has been applied, so scrollToBottom sees the new
        // itemCount.
        adapter.submitList(messages) { // scroll when submitted
            if (atBottom || withOutgoing) {
                scrollToBottom()
            }
        }
    }

    private fun scrollToBottom() {
        val layoutManager = when (val lm = viewBinding.recyclerView.layoutManager) {
            is LinearLayoutManager -> lm
            else -> return
        }

        // With 5 items this is position 4; on an empty list the coercion gives 0 instead of -1.
        val presumablyLastPosition = (adapter.itemCount - 1).coerceAtLeast(0)

        // Skips the scroll when the last item is already fully visible. post delays the scroll
        // until the current layout pass has finished.
        if (layoutManager.findLastCompletelyVisibleItemPosition() != presumablyLastPosition) {

            viewBinding.recyclerView.post {
                viewBinding.recyclerView.scrollToPosition(presumablyLastPosition)
            }
        }
    }

    private fun updateInputState(text: String?) {
        // Whitespace-only text also disables sending, and the button is then drawn at half
        // opacity.
        val isNotEmpty = !text.isNullOrBlank()

        viewBinding.buttonSend.isEnabled = isNotEmpty
        viewBinding.buttonSend.alpha = if (isNotEmpty) 1.0f else 0.5f
    }

    private fun setSendingState(isSending: Boolean) {
        // INVISIBLE keeps the button's space in the layout, so showing the spinner in its place
        // does not shift other views.
        viewBinding.buttonSend.visibility = if (isSending) View.INVISIBLE else View.VISIBLE
        viewBinding.sendingMessageLoading.visibility = if (isSending) View.VISIBLE else View.GONE

        toggleSendingAnimation(isSending)
    }

    private fun toggleSendingAnimation(isSending: Boolean) {
        if (isSending) {
            // One full turn about the view's centre every 500 ms, repeated until cleared. Each
            // call with true starts a new animation that replaces the one already running.
            val rotateAnimation = RotateAnimation(
                0f,
                360f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                duration = 500
                repeatCount = Animation.INFINITE
                interpolator = LinearInterpolator()
            }

            viewBinding.sendingMessageLoading.startAnimation(rotateAnimation)
        } else {
            viewBinding.sendingMessageLoading.clearAnimation()
        }
    }

    private fun toggleTypingAnimation(show: Boolean) {
        val baseText = getString(StringIds.typingIndicatorFormat)

        if (show) {
            if (typingJob == null) {

                // Dots cycle 0, 1, 2, 3, then back to 0, one step every 300 ms, filling the single
                // placeholder of the format string. The result shows "", ".", "..", "...", and so
                // on.
                typingJob = lifecycleScope.launch {
                    var dotCount = 0

                    while (isActive) {
                        viewBinding.toolbar.subtitle = String.format(
                            baseText,
                            ".".repeat(dotCount)
                        )

                        dotCount = (dotCount + 1) % 4
                        delay(300)
                    }
                }
            }
        } else {
            // Cancelling and nulling the job lets the next show start a fresh loop; the subtitle
            // is cleared so no dots are left behind.
            typingJob?.cancel()
            typingJob = null
            viewBinding.toolbar.subtitle = null
        }
    }

    private fun updateBadge(count: Int) = with(receiver = viewBinding) {
        // The badge appears only when there are unread messages, the jump button is showing and
        // the list is not at its end.
        if (count > 0 && buttonNewMessage.isVisible && !isAtBottom) {
            val drawable = DrawableRes.newMessagesBadge
            // Counts 1 to 9 are shown as digits. Ten or more use the overflow string from
            // stringManager, and any other result kind gives an empty label.
            val text = if (count < 10) {
                count.toString()
            } else {
                when (
                    val result = stringManager.resolve(
                        request = StringRequest.ResourceId(resId = StringIds.newMessagesOverflow)
                    )
                ) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            }

            buttonNewMessageBadgeContainer.showLabel(
                color = drawable,
                value = text
            ) {
                // Builds FrameLayout params with the old width and height; when the params are
                // null, the original value is returned unchanged.
                val layoutParams: ViewGroup.LayoutParams? = this
                layoutParams?.let {
                    // Keeps the old width and height but switches to FrameLayout params.
                    FrameLayout.LayoutParams(it.width, it.height).apply {
                        gravity = 65
                    }
                } ?: this
            }
        }
    }

    private fun handleAction(effect: ChatEffect) {
        when (effect) {
            is ChatEffect.CopyInClipboard -> {
                // A clipboard failure is logged instead of crashing. The toast is shown only if
                // setPrimaryClip returned without throwing.
                runCatching {
                    context?.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(
                        ClipData.newPlainText(
                            "text",
                            effect.text
                        )
                    )
                    Toast.makeText(context, StringIds.copiedToClipboard, Toast.LENGTH_SHORT).show()
                }.onFailure {
                    logErrorWithSimpleNameAndThrowable(it)
                }
            }

            is ChatEffect.ShowSnack -> {
                val message = effect.message
                // showSnack returns null without showing anything when no root view is available.
                showSnack {
                    setMessage(message)
                }
            }

            ChatEffect.ShowGreetings -> {
                // prefill the greeting only when nothing has been typed yet
                if (viewBinding.inputField.text.isNullOrBlank()) {
                    // setText triggers the TextWatcher, so the greeting also reaches the view
                    // model as entered text. The cursor is moved past the added space so typing
                    // continues after the greeting.
                    viewBinding.inputField.setText(StringIds.greeting)
                    viewBinding.inputField.text?.append(" ")
                    viewBinding.inputField.setSelection(viewBinding.inputField.text?.length ?: 0)
                    viewBinding.inputField.requestFocus()
                }
            }

            ChatEffect.ShowCallMethodsPanel -> {
                listener?.showCallMethodsPanel()
            }

            ChatEffect.ClearMessageInput -> {
                // Clearing also triggers the TextWatcher, which sends an EnterMessage event with
                // an empty string.
                viewBinding.inputField.text?.clear()
            }

            ChatEffect.CloseScreen -> {
                listener?.close()
            }
        }
    }

    /**
     * Delegates to SnackHelper, anchored on the fragment's root view; the builder block sets the
     * message.
     */
    fun showSnack(block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        val rootView = getRootView() ?: return null
        return displaySnackBarHelper.show(
            context = requireContext(),
            view = rootView,
            block = block
        )
    }

    fun getRootView(): View? = viewBinding.root

    /**
     * Called by MessageAdapter through ChatView; the text is forwarded to the view model as an
     * event.
     */
    override fun onMessageCopy(message: String) {
        viewModel.sendEvent(ChatEvent.CopyMessage(message))
    }

    companion object {

        /**
         * Stores the launch parameters in the arguments bundle that the viewModels factory later
         * passes to viewModelFactory.create. A null photo URL or name is stored as null.
         */
        fun newInstance(
            tripId: Long,
            isCallAllowed: Boolean,
            driverPhotoUrl: String?,
            driverName: String?
        ): ChatFragment {
            return ChatFragment().apply {
                arguments = bundleOf(
                    "TRIP_ID_ARG" to tripId,
                    "IS_CALL_ALLOWED_ARG" to isCallAllowed,
                    "DRIVER_PHOTO_URL_ARG" to driverPhotoUrl,
                    "DRIVER_NAME_ARG" to driverName
                )
            }
        }
    }
}
