package com.priravik.feature.debt.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.debt.DebtInfo
import app.debt.DebtInfoButton
import coil.ImageLoader
import coil.request.ImageRequest
import com.google.android.material.button.MaterialButton
import javax.inject.Inject
import listener.StatusListener
import res.R.attr as AttrRes

/**
 * The debt sheet of the payment screen: the server's debt screen (image, title, subtitle with its
 * link, description and buttons). A button reports its code, opens its link and hands its
 * message to the host under "DebtInfoPanelRequestKey" before the sheet closes. A failed load
 * closes the sheet.
 */
class DebtInfoPanel : Hilt_DebtInfoPanel() {

    @Inject
    lateinit var debtInfoAnalytics: StatusListener

    @Inject
    lateinit var imageLoader: ImageLoader

    private val viewModel: DebtInfoViewModel by viewModels()

    private var content: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            // Shown until the debt screen arrives.
            addView(ProgressBar(context))
            content = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.info.observe(viewLifecycleOwner, ::bindInfo)
        viewModel.closeEvent.observe(viewLifecycleOwner) { dismissAllowingStateLoss() }
    }

    private fun bindInfo(info: DebtInfo) {
        val layout = content ?: return
        val context = layout.context
        layout.removeAllViews()
        if (info.imageUrl.isNotBlank()) {
            val image = ImageView(context).apply { adjustViewBounds = true }
            imageLoader.enqueue(ImageRequest.Builder(context).data(info.imageUrl).target(image).build())
            layout.addView(image)
        }
        layout.addView(TextView(context).apply {
            text = info.title
            textSize = 20f
            gravity = Gravity.CENTER
        })
        if (info.subTitle.isNotBlank()) {
            layout.addView(TextView(context).apply {
                text = info.subTitle
                gravity = Gravity.CENTER
                if (info.subTitleLink.isNotBlank()) {
                    setOnClickListener { openLink(info.subTitleLink) }
                }
            })
        }
        if (info.description.isNotBlank()) {
            layout.addView(TextView(context).apply { text = info.description })
        }
        for (button in info.buttons) {
            val style = if (button.isPositive) AttrRes.buttonStylePrimary else AttrRes.buttonStyleSecondary
            layout.addView(MaterialButton(context, null, style).apply {
                text = button.name
                setOnClickListener { onButtonClick(button) }
            })
        }
        debtInfoAnalytics.onEnabledChanged(true)
    }

    private fun onButtonClick(button: DebtInfoButton) {
        debtInfoAnalytics.onMessage(button.code)
        if (button.link.isNotBlank()) {
            openLink(button.link)
        }
        if (button.messageAfterButton.isNotBlank()) {
            parentFragmentManager.setFragmentResult("DebtInfoPanelRequestKey", bundleOf("text" to button.messageAfterButton))
        }
        dismissAllowingStateLoss()
    }

    // A link no app opens is dropped.
    private fun openLink(link: String) {
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        content = null
    }
}
