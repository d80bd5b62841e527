/*
 * Shows the user's push notifications in a list when they are signed in, and otherwise a summary
 * panel whose button opens login. onCreate inflates the binding, records the push opening, builds
 * the views and then observes three view model streams: the full list, single-item updates and a
 * refresh event that closes the screen. onStart re-reads isUserAuthorized on every start and picks
 * the panel to show. Adapter callbacks send deletions (with an undo snackbar), button links and
 * read marking back to the view model. The binding must be assigned before initViews and onStart
 * run, since both read it.
 */
package com.priravik.priravik.feature.notifications

import app.analytics5.PushTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.push.model.DialogButton
import app.push.model.PushMessage
import app.ui.setActionBarNavigationIcon as applyToolbarStyle
import app.ui.setGone as gone
import app.ui.setVisible as visible
import coil.request.ImageRequest
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.struct.LinkItem
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import ui.binding2.RecyclerLoadingBinding
import javax.inject.Inject
import app.config2.ImageResources

class NotificationsActivity : NotificationsActivityBase() {

    @Inject
    lateinit var notificationAnalytics: PushTracker

    private lateinit var binding: RecyclerLoadingBinding
    private lateinit var notificationsAdapter: NotificationsAdapter

    /**
     * Registered as a field initializer, so it exists before the activity is started, which
     * AndroidX requires. The login result itself is dropped because onStart checks the signed-in
     * state again when the screen comes back.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::ignoreResult)

    private val viewModel: NotificationsViewModel by viewModels()

    private fun ignoreResult(result: ActivityResult) {

    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NotificationsActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * A null auth value counts as signed out. Signed-in users get the image in the list's empty
     * header; signed-out users get it in the summary panel.
     */
    private fun updateImageVisibility() {
        val isUserAuthorized = viewModel.isUserAuthorized.value ?: false
        if (isUserAuthorized) {
            loadImage(binding.listHeader.image)
        } else {
            loadImage(binding.summaryPanel.image)
        }
    }

    /**
     * The URL may be null when there is no profile or image set. The same string is used as both
     * disk and memory cache key, and resId is the placeholder shown while the request runs.
     */
    private fun loadImage(view: ImageView) {
        view.visibility = View.VISIBLE
        val imagerResources = authPresenter.getUserProfile()?.imageResources
        val url = imagerResources?.notificationsEmptyUrl
        val resId = ImageResources.mapTypeToResource(ImageResources.ImageResourcesMapper.ImageResourceTypeStandard)
        val request = ImageRequest.Builder(view.context)
            .data(url)
            .diskCacheKey(url?.toString())
            .memoryCacheKey(url?.toString())
            .lifecycle(view.findViewTreeLifecycleOwner())
            .target(view)
            .placeholder(resId)
            .build()
        imageLoader.enqueue(request)
    }

    override fun initViews() {
        super.initViews()

        setToolbar(binding.toolbar.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            applyToolbarStyle(this@NotificationsActivity)
            setHomeActionContentDescription(app.res.R.string.home_action_description)
            setTitle(app.res.R.string.notifications_title)
        }

        binding.loadingList.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list; the notifications observer in onCreate fills it.
        notificationsAdapter = NotificationsAdapter(this, imageLoader, mutableListOf(),
            object : NotificationsAdapter.OnNotificationActionListener {
                override fun onNotificationRemoved(notification: PushMessage?) {
                    // The deletion is sent first. The undo action captures the same notification
                    // object so the view model can restore that exact item.
                    notification?.let { notification ->
                        viewModel.deleteNotification(notification)
                        showSnack {
                            // A Resource result is used as-is and a Remote value is converted to a
                            // string; any other result gives an empty message.
                            message(when (val result = stringManager.resolve(StringRequest.ResourceId(app.res.R.string.notification_removed))) {
                                is StringResult.Resource -> result.value
                                is StringResult.Remote -> result.value.toString()
                                else -> ""
                            })
                            action(when (val buttonResult = stringManager.resolve(StringRequest.ResourceId(app.res.R.string.undo))) {
                                is StringResult.Resource -> buttonResult.value
                                is StringResult.Remote -> buttonResult.value.toString()
                                else -> ""
                            }) {
                                viewModel.undoDeleteNotification(notification)
                            }
                        }
                    }
                }

                override fun onButtonClick(notification: PushMessage?, button: DialogButton?) {
                    val url = button?.url
                    // A null or blank URL opens nothing. The last LinkItem argument comes from
                    // isNotOutside and falls back to false.
                    url?.takeIf { it.isNotBlank() }?.let {
                        openLink(LinkItem(it, null, null, button?.isNotOutside() ?: false))
                    }
                }

                override fun onEmptyAreaClick() {

                }

                // Runs whenever a row is attached, so scrolling back to an item can mark it read
                // again.
                override fun onItemAttached(notification: PushMessage?) {
                    notification?.let {
                        viewModel.markNotificationRead(it)
                    }
                }
            })
        binding.loadingList.adapter = notificationsAdapter
        // The list header acts as the empty view, while the emptyState block, filled with five
        // placeholders, acts as the loading view.
        binding.loadingList.setEmptyView(binding.listHeader.root)
        binding.listHeader.title.setText(app.res.R.string.notifications_empty)
        binding.emptyState.root.inflatePlaceholders(5, container = binding.emptyState.container)
        binding.loadingList.setLoadingView(binding.emptyState.root)

        binding.summaryPanel.title.setText(app.res.R.string.notifications_empty)

        updateImageVisibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = RecyclerLoadingBinding.inflate(layoutInflater)

        // If the content view can't be set, onCreate stops here, before analytics, initViews and
        // the observers.
        if (!setContentViewSafely(binding.root)) {
            return
        }

        // Records the launching intent; onNewIntent does the same for intents that reach an
        // existing instance.
        notificationAnalytics.onPushOpened(intent)

        initViews()

        // Lets the view model receive this activity's lifecycle events until onDestroy removes it.
        lifecycle.addObserver(viewModel)

        // Each emission replaces the adapter's items with a fresh mutable copy.
        viewModel.notifications.observe(this) { notifications ->
            notificationsAdapter.setItems(notifications.toMutableList())
        }

        viewModel.notification.observe(this) {
            notificationsAdapter.updateItem(it)
        }

        // Any refresh event closes the screen.
        viewModel.refreshEvent.observe(this) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(viewModel)
        resultLauncher.unregister()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        notificationAnalytics.onPushOpened(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation finishes the activity and reports the item as handled; other items go
            // to the base class.
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onStart() {
        super.onStart()

        val isUserAuthorized = viewModel.isUserAuthorized.value ?: false
        if (isUserAuthorized) {
            binding.summaryPanel.content.gone()
            binding.container.visible()

            // Removes the login listener that an earlier signed-out start may have set, then loads
            // the list.
            binding.summaryPanel.button.clearCallbacks()
            viewModel.loadNotifications()
        } else {
            binding.summaryPanel.content.visible()
            binding.container.gone()

            // The section index is ignored, so every section starts the login screen.
            binding.summaryPanel.button.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(section: Int) {
                    resultLauncher.launch(LoginActivity.createIntent(this@NotificationsActivity))
                }
            })
        }
    }

    override fun onError(error: Exception?) {
        super.onError(error)
        showSnack {
            // After the base handling, shows a generic error message resolved the same way as the
            // removal text.
            message(when (val result = stringManager.resolve(StringRequest.ResourceId(app.res.R.string.error))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            })
            duration = 0
        }
    }
}
