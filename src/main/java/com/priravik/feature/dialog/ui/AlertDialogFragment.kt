/*
 * Builds and shows an alert dialog whose layout, text, buttons and cancel behaviour all come from
 * a DialogContent value passed to create. onCreateDialog matches the content type to one of six
 * builder methods; each inflates its own layout, fills title and message, lays out buttons through
 * setupButtons, copies the options into the AlertDialog.Builder and into cancelListener through
 * applyOptions, and returns builder.create(). Button clicks run the button's suspend onClick on
 * the fragment's lifecycleScope, while back, outside touch and the fallback button run
 * cancelListener. Header pictures load through the injected Coil ImageLoader, HTML and URLs
 * through a WebView, and setupDialogBehavior finally locks dialogs marked non-cancellable.
 */
package com.priravik.feature.dialog.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import coil.ImageLoader
import coil.request.ImageRequest
import image.BitmapRenderer as ColorUtils
import app.lifecycle.ContextColors
import res.R.layout as DialogLayouts
import res.R.id as Layouts
import dialog2.ButtonTextShrinker
import app.dialog.AlertDialogOptions
import app.dialog.DialogButtons
import app.dialog.DialogButtons.DialogButton
import app.dialog.DialogButtons.DialogButton.ButtonStyle
import app.dialog.DialogButtons.DialogStyle
import app.dialog.DialogContent
import app.dialog.optionsOf
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.NonCancellable
import okhttp3.internal.toImmutableList
import res.R.color as ColorRes
import app.res.StringIds
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import res.R.style as StyleIds
import app.ui.setHtmlWithLinks
import com.priravik.priravik.feature.options.toHexColor
import tracking.ActivityTracker

/**
 * The two injected fields must be set before onCreateDialog runs, because setupButtons,
 * setTextOrHide and the icon and image builders all read them while the dialog is being built.
 */
class AlertDialogFragment : HiltAlertDialogFragment() {

    @Inject
    lateinit var stringManager: StringManager

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Held only in memory, not in the fragment arguments: its buttons and cancel are lambdas, which
     * can't be saved. When the system recreates the fragment through its no-arg constructor this is
     * null, and onCreateDialog dismisses the fragment instead of showing an empty dialog.
     */
    private var datasetUI: DialogContent? = null
    /**
     * Starts as a no-op and is replaced by options.onCancel when applyOptions runs during dialog
     * building. It is read by onCancel and by the fallback button, so a fragment recreated without
     * content keeps the no-op.
     */
    private var cancelListener: suspend () -> Unit = {}

    companion object {

        /**
         * The only place datasetUI is assigned, so a fragment made any other way has no content
         * and dismisses itself in onCreateDialog.
         */
        fun create(datasetUI: DialogContent): AlertDialogFragment {
            val newFragment = AlertDialogFragment()
            newFragment.datasetUI = datasetUI
            return newFragment
        }

        /**
         * Handles the fallback button shown when the content has no buttons. It dismisses first,
         * then runs cancelListener with NonCancellable as the job, so the listener is detached
         * from the scope's job and goes on even after the dismissed fragment is destroyed.
         */
        private fun onDefaultButtonClick(fragment: AlertDialogFragment, view: View) {
            fragment.dismissAllowingStateLoss()
            fragment.lifecycleScope.launch(NonCancellable) {
                fragment.cancelListener.invoke()
            }
        }

        /**
         * Inflates the layout that matches the button's style into the given container, sets its
         * text and click handler, and appends the Button to the shared list that is later passed
         * to ButtonTextShrinker.
         */
        private fun addButton(
            fragment: AlertDialogFragment,
            buttons: MutableList<Button>,
            button: DialogButton,
            parent: ViewGroup?
        ) {
            val inflater = fragment.layoutInflater
            // With a non-null parent, inflate attaches the view and returns the parent, so
            // findViewById below searches the whole container. With a null parent it returns the
            // new view, which is not attached to anything.
            val root = inflater.inflate(
                when (button.style) {
                    ButtonStyle.AccentButtonStyle -> DialogLayouts.buttonAccent
                    ButtonStyle.NormalButtonStyle -> DialogLayouts.buttonNormal
                    ButtonStyle.OutlinedButtonStyle -> DialogLayouts.buttonOutlined
                }, parent
            )
            val buttonView = root.findViewById<Button>(Layouts.button)
            buttonView?.apply {
                text = button.text
            }
            buttonView?.setOnClickListener {
                onButtonAction(
                    fragment,
                    button,
                    it
                )
            }
            buttons.add(buttonView)
        }

        /**
         * Runs on lifecycleScope without NonCancellable, so onClick is cancelled if the fragment
         * is destroyed. Dismissal waits until onClick returns, so a suspending onClick keeps the
         * dialog open until it finishes, and a cancelled one never dismisses.
         */
        private fun onButtonAction(fragment: AlertDialogFragment, button: DialogButton, view: View) =
            fragment.lifecycleScope.launch {
                button.onClick()
                if (button.dismissOnClick) {
                    fragment.dismissAllowingStateLoss()
                }
            }

        // Consumes the back key so a non-cancellable dialog stays open
        private fun isBackKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
            // Ignores the event, so both the down and the up of the back key are consumed. Any
            // other key returns false and is handled as usual.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    /**
     * Inflates a button container layout into dialogLayout, looks up to three container slots in
     * it, fills them with buttons, then hands the layout and the finished list to
     * ButtonTextShrinker.
     */
    private fun setupButtons(dialogLayout: ViewGroup, dialogButtons: DialogButtons) {
        // Picks the container layout by button count and orientation
        fun inflateButtonLayout(buttonCount: Int, isHorizontal: Boolean): View {
            val layoutId = when {
                // Zero buttons also use the single layout, because the fallback button fills the
                // first slot. Any count above two, such as four, gets the triple layout.
                buttonCount == 2 -> if (isHorizontal) DialogLayouts.buttonsHorizontalDouble else DialogLayouts.buttonsVerticalDouble
                buttonCount == 1 || buttonCount == 0 -> if (isHorizontal) DialogLayouts.buttonsHorizontalSingle else DialogLayouts.buttonsVerticalSingle
                else -> if (isHorizontal) DialogLayouts.buttonsHorizontalTriple else DialogLayouts.buttonsVerticalTriple
            }
            // Because dialogLayout is given as parent, the layout is attached and dialogLayout
            // itself comes back, so the container lookups below search all of dialogLayout.
            return layoutInflater.inflate(layoutId, dialogLayout)
        }

        // Returns the Buttons it created, in order. It shadows the outer method's name but takes
        // the three containers rather than the layout.
        fun setupButtons(
            firstContainer: ViewGroup?,
            secondContainer: ViewGroup?,
            thirdContainer: ViewGroup?
        ): MutableList<Button> {
            val buttons = mutableListOf<Button>()
            // An empty button list gets one accent button in the first container. Its click
            // dismisses and runs cancelListener rather than any content callback.
            if (dialogButtons.buttons.isEmpty()) {
                val defaultRoot =
                    layoutInflater.inflate(DialogLayouts.buttonAccent, firstContainer)
                val defaultButton = defaultRoot.findViewById<Button>(Layouts.button)
                defaultButton?.apply {
                    // A Resource result gives its value and a Remote result its toString(); any
                    // other result leaves the button text empty.
                    text =
                        when (val result = stringManager.resolve(StringRequest.ResourceId(resId = StringIds.dialogDefaultButton))) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                }
                defaultButton?.setOnClickListener {
                    onDefaultButtonClick(
                        this@AlertDialogFragment,
                        it
                    )
                }
                buttons.add(defaultButton)
                return buttons
            }

            val addDialogButton: (DialogButton, ViewGroup?) -> Unit = { button, container ->
                addButton(this, buttons, button, container)
            }

            // At most three buttons have a container
            dialogButtons.buttons.forEachIndexed { index, button ->
                when (index) {
                    // With five buttons, indices 0 to 2 are placed and indices 3 and 4 match no
                    // branch and are skipped without error.
                    0 -> addDialogButton(button, firstContainer)
                    1 -> addDialogButton(button, secondContainer)
                    2 -> addDialogButton(button, thirdContainer)
                }
            }
            return buttons
        }

        val buttonCount = dialogButtons.buttons.size
        val isHorizontal = dialogButtons.style is DialogStyle.HorizontalStyle
        val buttonLayout = inflateButtonLayout(buttonCount, isHorizontal)

        // An id absent from the chosen layout yields null here, and addButton then inflates that
        // button without a parent.
        val firstContainer = runCatching {
            buttonLayout.findViewById<ViewGroup>(Layouts.firstButtonContainer)
        }.getOrNull()
        val secondContainer = runCatching {
            buttonLayout.findViewById<ViewGroup>(Layouts.secondButtonContainer)
        }.getOrNull()
        val thirdContainer = runCatching {
            buttonLayout.findViewById<ViewGroup>(Layouts.thirdButtonContainer)
        }.getOrNull()

        val buttons = setupButtons(firstContainer, secondContainer, thirdContainer)
        ButtonTextShrinker.shrinkButtonsOnLayout(dialogLayout, buttons.toImmutableList())
    }

    private fun createSimpleDialog(
        builder: AlertDialog.Builder,
        content: DialogContent.DefaultContent
    ): Dialog {
        val contentView =
            layoutInflater.inflate(DialogLayouts.dialogDefault, null)

        val dialogRoot = contentView.findViewById<FrameLayout>(Layouts.buttonsContainer)
        val titleTextView = contentView.findViewById<TextView>(Layouts.title)
        val messageTextView = contentView.findViewById<TextView>(Layouts.message)

        titleTextView.setFormattedText(content.title)
        messageTextView.setTextOrHide(content.message)

        // Buttons go into the buttonsContainer frame, not the content root, so the button layout
        // is added inside that frame.
        setupButtons(dialogRoot, content.buttons)
        // Besides setting the builder's cancelable flag, this replaces the fragment's
        // cancelListener. It must run before the dialog can be cancelled or the fallback button
        // clicked.
        builder.applyOptions(content.options)

        builder.setView(contentView)
        return builder.create()
    }

    private fun createIconDialog(
        builder: AlertDialog.Builder,
        content: DialogContent.HeaderBackgroundContent
    ): Dialog {
        val iconDialogView =
            layoutInflater.inflate(DialogLayouts.dialogHeaderBackground, null)

        val dialogRoot = iconDialogView.findViewById<FrameLayout>(Layouts.buttonsContainer)
        val backgroundLayout = iconDialogView.findViewById<ImageView>(Layouts.headerBackground)
        val iconTextView = iconDialogView.findViewById<TextView>(Layouts.headerText)
        val titleTextView = iconDialogView.findViewById<TextView>(Layouts.title)
        val messageTextView = iconDialogView.findViewById<TextView>(Layouts.message)

        titleTextView.setFormattedText(content.title)
        messageTextView.setTextOrHide(content.message)

        setupButtons(dialogRoot, content.buttons)
        builder.applyOptions(content.options)

        // A value that parseColor rejects, null included, falls back to the headerBackground color
        // resource. The fallback is computed on every call, because getOrDefault takes an argument
        // that is already evaluated.
        val backgroundColor = runCatching {
            Color.parseColor(content.headerBackgroundColor)
        }.getOrDefault(ContextColors.getColor(requireContext(), ColorRes.headerBackground))

        // The header text color is derived from the background color through
        // ColorUtils.toHexColor. If that result doesn't parse, the text keeps the color from its
        // layout.
        val textColor = runCatching {
            Color.parseColor(ColorUtils.toHexColor(backgroundColor))
        }.getOrNull()
        backgroundLayout.setImageDrawable(ColorDrawable(backgroundColor))
        textColor?.let { iconTextView.setTextColor(it) }
        // A null headerBackgroundText clears the header text. Other text is parsed as HTML in
        // legacy mode.
        iconTextView.text = content.headerBackgroundText?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        builder.setView(iconDialogView)
        return builder.create()
    }

    private fun createLoadingDialog(
        builder: AlertDialog.Builder,
        content: DialogContent.HeaderIconContent
    ): Dialog {
        val loadingDialogView =
            layoutInflater.inflate(DialogLayouts.dialogHeaderIcon, null)

        val dialogRoot = loadingDialogView.findViewById<FrameLayout>(Layouts.buttonsContainer)
        val iconView = loadingDialogView.findViewById<ImageView>(Layouts.headerIcon)
        val progressBar = loadingDialogView.findViewById<ProgressBar>(Layouts.progressBar)
        val titleTextView = loadingDialogView.findViewById<TextView>(Layouts.title)
        val messageTextView = loadingDialogView.findViewById<TextView>(Layouts.message)

        titleTextView.setFormattedText(content.title)
        messageTextView.setTextOrHide(content.message)

        setupButtons(dialogRoot, content.buttons)
        builder.applyOptions(content.options)

        // A null or blank URL skips loading, so the icon and progress bar keep the visibility the
        // layout gives them.
        if (!content.headerIconUrl.isNullOrBlank()) {
            // The URL string serves as both memory and disk cache key, so later dialogs with the
            // same URL can reuse the stored image. The callbacks show icon and spinner on start,
            // hide both on error, and on success set the drawable and hide only the spinner.
            imageLoader.enqueue(
                ImageRequest.Builder(iconView.context)
                    .data(content.headerIconUrl)
                    .diskCacheKey(content.headerIconUrl?.toString())
                    .memoryCacheKey(content.headerIconUrl?.toString())
                    .lifecycle(iconView.findViewTreeLifecycleOwner())
                    .target(iconView)
                    .target(
                        onStart = {
                            iconView.visibility = View.VISIBLE
                            progressBar.visibility = View.VISIBLE
                        },
                        onError = {
                            progressBar.visibility = View.GONE
                            iconView.visibility = View.GONE
                        },
                        onSuccess = { result ->
                            iconView.setImageDrawable(result)
                            iconView.visibility = View.VISIBLE
                            progressBar.visibility = View.GONE
                        }
                    )
                    .build()
            )
        }

        builder.setView(loadingDialogView)
        return builder.create()
    }

    private fun createImageProgressDialog(
        builder: AlertDialog.Builder,
        content: DialogContent.HeaderImageContent
    ): Dialog {
        val imageProgressDialogView =
            layoutInflater.inflate(DialogLayouts.dialogHeaderImage, null)

        val dialogRoot = imageProgressDialogView.findViewById<FrameLayout>(Layouts.buttonsContainer)
        val backgroundView = imageProgressDialogView.findViewById<ImageView>(Layouts.headerImage)
        val contentTextView = imageProgressDialogView.findViewById<TextView>(Layouts.headerText)
        val progressBar = imageProgressDialogView.findViewById<ProgressBar>(Layouts.progressBar)
        val titleTextView = imageProgressDialogView.findViewById<TextView>(Layouts.title)
        val messageTextView = imageProgressDialogView.findViewById<TextView>(Layouts.message)

        titleTextView.setFormattedText(content.title)
        messageTextView.setTextOrHide(content.message)

        setupButtons(dialogRoot, content.buttons)
        builder.applyOptions(content.options)

        // Same loading flow as the icon dialog, but the image fills the header view. On error both
        // the header image and the spinner are hidden.
        if (!content.headerImageUrl.isNullOrBlank()) {
            imageLoader.enqueue(
                ImageRequest.Builder(backgroundView.context)
                    .data(content.headerImageUrl)
                    .diskCacheKey(content.headerImageUrl?.toString())
                    .memoryCacheKey(content.headerImageUrl?.toString())
                    .lifecycle(backgroundView.findViewTreeLifecycleOwner())
                    .target(backgroundView)
                    .target(
                        onStart = {
                            backgroundView.visibility = View.VISIBLE
                            progressBar.visibility = View.VISIBLE
                        },
                        onError = {
                            progressBar.visibility = View.GONE
                            backgroundView.visibility = View.GONE
                        },
                        onSuccess = { result ->
                            backgroundView.setImageDrawable(result)
                            backgroundView.visibility = View.VISIBLE
                            progressBar.visibility = View.GONE
                        }
                    )
                    .build()
            )
        }

        // Set whether or not an image loads, so header text can show with no image at all.
        contentTextView.text = content.headerImageText?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        builder.setView(imageProgressDialogView)
        return builder.create()
    }

    private fun createHtmlDialog(
        builder: AlertDialog.Builder,
        content: DialogContent.HtmlContent
    ): Dialog {
        val htmlDialogView =
            layoutInflater.inflate(DialogLayouts.dialogHtml, null)

        val dialogRoot = htmlDialogView.findViewById<FrameLayout>(Layouts.buttonsContainer)
        val htmlContentView = htmlDialogView.findViewById<WebView>(Layouts.webView)

        // A null base URL means relative links and resources in the HTML have no origin to resolve
        // against. The text is read as UTF-8 HTML.
        htmlContentView?.loadDataWithBaseURL(
            null,
            content.htmlContent,
            "text/html", // mimeType
            "utf-8",
            null
        )

        setupButtons(dialogRoot, content.buttons)
        builder.applyOptions(content.options)

        builder.setView(htmlDialogView)
        return builder.create()
    }

    private fun createWebDialog(
        builder: AlertDialog.Builder,
        content: DialogContent.HtmlUrlContent
    ): Dialog {
        // Reuses the HTML layout and additionally drives its progress bar, which stays visible
        // until the first page finishes loading.
        val webDialogView =
            layoutInflater.inflate(DialogLayouts.dialogHtml, null)

        val dialogRoot = webDialogView.findViewById<FrameLayout>(Layouts.buttonsContainer)
        val htmlContentView = webDialogView.findViewById<WebView>(Layouts.webView)
        val progressBar = webDialogView.findViewById<ProgressBar>(Layouts.progressBar)

        progressBar.visibility = View.VISIBLE

        htmlContentView?.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                // Keeps any exception from hiding the bar inside the WebView callback.
                runCatching {
                    progressBar.visibility = View.GONE
                }
            }

            // Keeps navigation inside this WebView
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                // Returning true stops the WebView's default handling, and the same view then
                // loads the URL itself. A null URL is still consumed, but nothing loads.
                url?.let { webView?.loadUrl(it) }
                return true
            }
        }
        htmlContentView?.loadUrl(content.htmlUrl)

        setupButtons(dialogRoot, content.buttons)
        builder.applyOptions(content.options)

        builder.setView(webDialogView)
        return builder.create()
    }

    /**
     * An extension on the builder that also writes fragment state, so whichever builder method ran
     * last decides what cancelListener does.
     */
    private fun AlertDialog.Builder.applyOptions(options: AlertDialogOptions) {
        setCancelable(options.cancellable)
        cancelListener = options.onCancel
    }

    /**
     * A cancellable dialog keeps the defaults. A non-cancellable one also ignores outside touches
     * and has isBackKey consume the back key, so neither path reaches onCancel.
     */
    private fun setupDialogBehavior(dialog: Dialog, cancellable: Boolean) {
        if (!cancellable) {
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnKeyListener(::isBackKey)
        }
    }

    /**
     * A null or blank title hides the view. Other titles are parsed as legacy-mode HTML and drawn
     * bold, keeping the current typeface family.
     */
    private fun TextView.setFormattedText(title: String?) {
        if (title.isNullOrBlank()) {
            this.visibility = View.GONE
        } else {
            this.text = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY)
            this.setTypeface(this.typeface, Typeface.BOLD)
            this.visibility = View.VISIBLE
        }
    }

    /**
     * A null or blank message hides the view. Other text goes through setHtmlWithLinks, with the
     * string resolved for dialogLinkColor passed as errorText; an unresolved lookup passes an
     * empty string.
     */
    private fun TextView.setTextOrHide(text: String?) {
        if (text.isNullOrBlank()) {
            this.visibility = View.GONE
        } else {
            val linkColor =
                when (val result = stringManager.resolve(StringRequest.ResourceId(resId = StringIds.dialogLinkColor))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            setHtmlWithLinks(
                text = text,
                errorText = linkColor
            )
            this.visibility = View.VISIBLE
        }
    }

    /**
     * The attaching context is passed to ActivityTracker after the standard attach work.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ActivityTracker.track(context)
    }

    /**
     * Called when the dialog is cancelled by back or an outside touch. The listener runs with
     * NonCancellable so it is not stopped when the fragment's lifecycle ends. A plain dismiss
     * doesn't come here, which is why the fallback button invokes the listener itself.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        lifecycleScope.launch(NonCancellable) {
            cancelListener.invoke()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Every builder method gets this one themed builder and returns builder.create() from it.
        val builder = AlertDialog.Builder(requireContext(), StyleIds.alertDialogTheme)

        // Each content type picks its own layout builder. A null datasetUI (a fragment recreated
        // by the system) has nothing to show, so the fragment is dismissed.
        return when (val content = datasetUI) {
            is DialogContent.DefaultContent -> createSimpleDialog(builder, content)
            is DialogContent.HeaderImageContent -> createImageProgressDialog(builder, content)
            is DialogContent.HeaderBackgroundContent -> createIconDialog(builder, content)
            is DialogContent.HeaderIconContent -> createLoadingDialog(builder, content)
            is DialogContent.HtmlUrlContent -> createWebDialog(builder, content)
            is DialogContent.HtmlContent -> createHtmlDialog(builder, content)
            else -> builder.create().also { dismissAllowingStateLoss() }
        }.also { dialog ->
            val cancellable = datasetUI?.optionsOf()?.cancellable ?: true
            // A fragment without content has no options and counts as cancellable, so its empty
            // dialog is left unlocked.
            setupDialogBehavior(dialog, cancellable)
        }
    }
}
