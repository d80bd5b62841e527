/*
 * Shows one saved favorite address for editing and deleting, and relays every user action to
 * EditFavoriteAddressViewModel through coroutines started with launch. onCreate inflates the
 * binding, registers the address-search result launcher, wires the views in initViews, observes
 * the view model's live data and finally asks it to load the favorite whose id came in the intent.
 * The view model's state flows back through those observers into the toolbar title, the name
 * field, the color list, the route point view, the action button and the options menu. A scroll
 * listener, attached only between onResume and onPause, fades a spacer view in as the content
 * scrolls.
 */
package com.priravik.priravik.feature.template

import adapters.ColorPickerAdapter
import app.address.model.RouteAddress
import app.analytics5.TemplateTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator as ContentInterpolator
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.tools.ui.PaddingItemDecoration
import app.lifecycle.ContextColors
import ui.binding2.RoutePointScreenBinding
import dialog.newThreeButtonDialog
import javax.inject.Inject
import kotlinx.coroutines.launch
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.ui.ViewExtensions.dpToPixelsInt
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setNavigationIcon as setToolbarNavigationIcon
import app.ui.setVisible
import app.ui.showDialogInActivity
import app.ui.tintMenuIcons

/**
 * Экран редактирования ранее сохраненного адреса.
 *
 * Этот класс является Activity для отображения и редактирования ранее сохраненного адреса.
 *
 *
 * ViewModel: EditFavoriteAddressViewModel
 *
 */
class EditFavoriteAddressActivity : Hilt_EditFavoriteAddressActivity() {
    /**
     * Stays null if setContentViewSafely fails in onCreate, so every use goes through a safe call
     * and then does nothing.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    private val viewModel: EditFavoriteAddressViewModel by viewModels()

    /**
     * Assigned in onCreate before any view work; every listener and observer reads it afterwards.
     */
    private lateinit var binding: RoutePointScreenBinding

    /**
     * Filled by Hilt during super.onCreate, so it can be used from onCreate onward.
     */
    @Inject
    lateinit var favoriteAnalytics: TemplateTracker

    /**
     * The spacer's alpha grows linearly over the header height; with a 100 px header, a scroll of
     * 50 px gives 0.5 and anything from 100 px on gives 1.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        val heightHeader = resources.getDimension(R.dimen.header_scroll_height)
        val scrollY: Float = binding.scrollView.getScrollY().toFloat()
        val alpha: Float
        alpha = if (scrollY < heightHeader) {
            scrollY / heightHeader
        } else {
            1f
        }
        // At scroll position 0 the spacer is hidden instead of drawn at alpha 0.
        setHeaderAlpha(binding.scrollView.getScrollY() != 0, alpha)
    }

    // Получает строку через менеджер строк; для неизвестного результата возвращает пустую строку.
    private fun resolveString(id: Int): String {
        val result = stringManager.resolve(StringRequest.ResourceId(id))
        return when (result) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
    }

    /**
     * True puts the content in its loading pose and false animates it back in, so the two branches
     * must stay mirror images of each other.
     */
    private fun animateContent(animate: Boolean) {
        if (animate) {
            // Each child starts fully transparent and shifted left by (i + 1) * 32 dp, so the
            // first child is off by 32 dp and the third by 96 dp.
            for (i in 0 until binding.contentLayout.getChildCount()) {
                binding.contentLayout.getChildAt(i)?.alpha = 0F
                binding.contentLayout.getChildAt(i)
                    ?.translationX = dpToPixelsInt(this, (i + 1) * 32) * -1F
            }
            binding.progressBar.setVisible()
            binding.bottomSpacer.alpha = 1F
            binding.actionButton.alpha = 0F
            // The button is pushed down by its own height; before the first layout pass that
            // height is 0, so 160 dp is used instead.
            var height = binding.actionButton.measuredHeight
            if (height <= 0) {
                height = dpToPixelsInt(this, 10 * 16)
            }
            binding.actionButton.setTranslationY(height.toFloat())
        } else {
            for (i in 0 until binding.contentLayout.getChildCount()) {
                // Cancelling first keeps an unfinished animation from fighting the new one.
                binding.contentLayout.getChildAt(i)?.animate()?.cancel()
                binding.contentLayout.getChildAt(i)?.animate()
                    ?.setInterpolator(ContentInterpolator())
                    ?.alpha(1F)
                    ?.translationX(0F)
                    ?.setDuration(500)
                    ?.setStartDelay((i * 50).toLong())
                    ?.start()
            }
            binding.progressBar.setInvisible()
            binding.actionButton.animate().cancel()
            binding.actionButton.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(350)
                .setInterpolator(ContentInterpolator())
                .start()
        }
    }

    /**
     * A null address means no point is chosen: the button asks the user to select an address and
     * the comment row is hidden.
     */
    private fun updateRoutePoint(imageRes: Int?, address: RouteAddress?) {
        if (address != null) {
            binding.routePointView.setButtonTitle(address.formatAddress(imageRes))
            binding.routePointView.setButtonSubtitle(address.getSubtitleWithComment(false))
            val comment = address.comment
            // A missing or empty comment shows the hint text instead, passed with the extra true
            // flag.
            if (comment != null && !comment.isEmpty()) {
                binding.routePointView.setComment(comment)
            } else {
                binding.routePointView.setComment(resolveString(R.string.comment_hint), true)
            }
            binding.routePointView.setCommentVisible(true)
        } else {
            binding.routePointView.setButtonTitle(resolveString(R.string.select_address))
            binding.routePointView.setButtonSubtitle("")
            binding.routePointView.setCommentVisible(false)
        }
    }

    /**
     * Runs on every addressHints emission, so the layout manager and adapter are replaced each
     * time while the decoration is added only once.
     */
    private fun updateColors(colors: List<String>?, selected: String?) {
        val list = binding.headerBinding.colorList
        list.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // Converts 8 dp to pixels, for example 16 px at a density of 2.
        val offset =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, list.resources.displayMetrics)
                .toInt()
        // Without this check each update would stack another padding decoration and widen the
        // gaps.
        if ((0 until list.itemDecorationCount).none { list.getItemDecorationAt(it) is PaddingItemDecoration }) {
            list.addItemDecoration(PaddingItemDecoration(1, offset, offset))
        }
        list.adapter = ColorPickerAdapter(colors, selected, object : ColorPickerAdapter.OnColorSelectedListener {
            override fun onColorSelected(color: String?) {
                // The chosen color is sent to the view model through updateAddressComment.
                launch {
                    favoriteAnalytics.trackColourClick()
                    viewModel.updateAddressComment(color)
                }
            }
        })
        // Scrolls to the selected color, or to the first item when the color list is null or does
        // not contain the selection.
        var position = 0
        if (colors != null) {
            val i = colors.indexOf(selected)
            if (i >= 0) {
                position = i
            }
        }
        list.scrollToPosition(position)
    }

    override fun initViews() {
        super.initViews()

        // The navigation icon and its content description are set on the toolbar before it becomes
        // the support action bar.
        val toolbar = binding.toolbarBinding.toolbar
        toolbar.setNavigationContentDescription(R.string.back)
        toolbar.setToolbarNavigationIcon(this)
        toolbar.setNavigationOnClickListener { finish() }
        setToolbar(toolbar)
        setSupportActionBar(toolbar)
        binding.headerBinding.nameLayout.setHint(resolveString(R.string.favorite_name_hint))
        // Every edit is pushed to the view model; text set by the addressName observer also passes
        // through here.
        binding.headerBinding.etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                launch {
                    viewModel.updateFavoriteName(s?.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.routePointView.setButtonEndFirstIconClickListener { view: View? ->
            binding.routePointView.clear()
        }
        // Builds the search intent from arguments the view model supplies and starts it through
        // resultLauncher, whose callback in onCreate handles the reply.
        binding.routePointView.setPointClickListener { _: View, _: String? ->
            launch {
                val intent = Intent(
                    this@EditFavoriteAddressActivity,
                    AddressSearchActivity::class.java
                )
                val extra: Bundle = viewModel.createAddressSearchArguments(this@EditFavoriteAddressActivity)
                intent.putExtras(extra)
                resultLauncher?.launch(intent)
            }
        }
        // The first listener opens the meet points panel, the second clears the selection by
        // passing null.
        binding.routePointView.setCommentClickListeners(View.OnClickListener {
            launch {
                val title = resolveString(R.string.comment_hint)
                val panel = viewModel.buildMeetPointsPanel(title, object : MeetPointsPanel.BrariTixListener {
                    override fun onBrariTixSelected(
                        position: Int,
                        brariTix: String,
                        destination: String?,
                        filter: String?
                    ) {
                        // Runs on the activity's scope so the selection update does not depend on
                        // the panel staying open.
                        this@EditFavoriteAddressActivity.launch {
                            viewModel.updateSelectedAddress(brariTix)
                        }
                    }
                })
                // The panel is added by tag "meet_points" without a container.
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(panel, "meet_points")
                transaction.commit()
            }
        }, View.OnClickListener {
            launch {
                viewModel.updateSelectedAddress(null)
            }
        })
        // Any section of the action button saves; the clicked index is not used.
        binding.actionButton.setCallbacks(TextAccentButton.OnSectionClickListener { index ->
            launch {
                viewModel.saveFavorite(this@EditFavoriteAddressActivity)
            }
        })
    }

    override fun getContentView(): View {
        return binding.actionButton
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RoutePointScreenBinding.inflate(getLayoutInflater())
        val view: View = binding.root
        // If the content cannot be set, the launcher, listeners and observers are never created
        // and no favorite is loaded.
        if (!setContentViewSafely(view)) {
            return
        }
        // Registration happens here, during onCreate, because activity result launchers have to be
        // registered before the activity is started.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data


                // A missing point extra counts as -1, and the result is used only when the index
                // is at least 0 and an address is present.
                val index = data?.getIntExtra(
                    "point",
                    -1
                )
                val address = data?.getParcelableExtra<RouteAddress>("address")
                if ((index ?: -1) > -1 && address != null) {
                    launch {
                        // The second argument is true only when the launching intent carries a
                        // non-zero favorite id; a missing extra reads as 0 and gives false.
                        favoriteAnalytics.trackWhenceOk(
                            address,
                            getIntent() != null && getIntent()
                                .getLongExtra(
                                    EXTRA_FAVORITE_ID,
                                    0L
                                ) != 0L
                        )
                        viewModel.selectPoint(address)
                    }
                }
            }
        }
        this.initViews()
        // distinctUntilChanged keeps repeated equal values from restarting the entry animation.
        viewModel.loading.distinctUntilChanged().observe(this, Observer<Boolean> { animate ->
            animateContent(animate)
            if (!animate) {
                // After loading no scroll event arrives, so the listener is run by hand to match
                // the spacer to the current scroll position.
                scrollListener.onScrollChanged()
            }
        })
        viewModel.removing.distinctUntilChanged().observe(
            this,
            Observer<Boolean> { deleteInProgress ->
                if (deleteInProgress) {
                    binding.footerBinding.progressBar.show(this@EditFavoriteAddressActivity)
                } else {
                    binding.footerBinding.progressBar.hide(this@EditFavoriteAddressActivity)
                }
            })
        viewModel.title.observe(this, Observer<String?> { title ->
            val actionBar = supportActionBar
            actionBar?.title = title
        })
        // Rebuilding the menu makes onCreateOptionsMenu read the new saveEnabled value.
        viewModel.saveEnabled.observe(this, Observer<Boolean> { aBoolean -> invalidateOptionsMenu() })
        viewModel.addressName.observe(
            this,
            Observer<String?> { name -> binding.headerBinding.etName.setText(name) })
        viewModel.addressHints.observe(
            this,
            Observer<Pair<List<String>, String?>?> { pair -> updateColors(pair?.first, pair?.second) })
        viewModel.pointSelection.observe(
            this,
            Observer<Pair<Int?, RouteAddress?>?> { pair ->
                updateRoutePoint(
                    pair?.first,
                    pair?.second
                )
            })
        viewModel.header.observe(this,
            Observer<String> { header -> binding.actionButton.setSectionLabel(0, header) })
        // Finishes without setting a result, unlike a successful delete.
        viewModel.saveCompleted.observe(this, Observer<Unit> { task -> finish() })
        viewModel.deleteResult.observe(
            this,
            Observer<SuccessMessageResponse?> { response -> handleSaveResponse(response) })
        viewModel.error.observe(this, Observer<String?> { message ->
            showSnack { setMessage(message) }
        })
        // An intent without the id passes -1 to the view model.
        viewModel.loadFavorite(getIntent().getLongExtra(EXTRA_FAVORITE_ID, -1))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.edit_favorite, menu)
        tintMenuIcons(menu, ContextColors.getColor(this, R.color.toolbar_icon))
        val itemSave = menu.findItem(R.id.save)
        // The item stays hidden until saveEnabled holds true; a null value counts as false.
        itemSave.isVisible = viewModel.saveEnabled.value ?: false
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        resultLauncher?.unregister()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.save) {
            favoriteAnalytics.trackBasketDelete()
            val message = resolveString(R.string.delete_favorite_question)
            showDialogInActivity(
                newThreeButtonDialog(
                    message,
                    {
                        launch {
                            viewModel.removeFavorite()
                        }
                    }
                )
            )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Removing the listener here and adding it in onResume keeps a single registration and stops
     * spacer updates while the screen is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        binding.scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener)
    }

    override fun onResume() {
        super.onResume()
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener)
    }

    private fun setHeaderAlpha(animate: Boolean, alpha: Float) {
        if (animate) {
            binding.bottomSpacer.alpha = alpha
            binding.bottomSpacer.setVisible()
        } else {
            binding.bottomSpacer.setGone()
        }
    }

    /**
     * Handles the deleteResult reply: null shows a generic error, a failure shows the server's
     * message, and success returns RESULT_OK with a "text" extra before finishing.
     */
    private fun handleSaveResponse(response: SuccessMessageResponse?) {
        if (response != null) {
            if (response.success) {
                favoriteAnalytics.trackDeleteTemplates("2")
                val data = Intent()
                data.putExtra("text", resolveString(R.string.favorite_deleted))
                setResult(RESULT_OK, data)
                finish()
            } else {
                showSnack { setMessage(response.message) }
            }
        } else {
            showSnack { setMessage(resolveString(R.string.common_error)) }
        }
    }

    override fun onAuthError(e: Exception?) {
        super.onAuthError(e)
        showSnack { setMessage(resolveString(R.string.common_error)) }
    }

    /**
     * createIntent is the entry point for opening this screen, and its extra key is the one
     * onCreate reads.
     */
    companion object {
        private const val EXTRA_FAVORITE_ID = "extraFavoriteId"

        fun createIntent(context: Context?, favoriteId: Long?): Intent {
            val intent = Intent(
                context,
                EditFavoriteAddressActivity::class.java
            )
            intent.putExtra(EXTRA_FAVORITE_ID, favoriteId)
            return intent
        }
    }
}
