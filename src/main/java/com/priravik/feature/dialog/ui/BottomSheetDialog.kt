package com.priravik.feature.dialog.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dialog.ImageDialog
import coil.ImageLoader
import coil.request.ImageRequest
import core.stringmanager.StringManager
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

/**
 * A bottom sheet showing an ImageDialog: its image, title, message and one button. The dataset is
 * held in memory only, like AlertDialogFragment's; a sheet recreated without it shows nothing and
 * closes. Each of the dataset's callbacks runs once for its event.
 */
class BottomSheetDialog : HiltBottomSheetDialog() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var stringManager: StringManager

    private var dataset: ImageDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val content = dataset as? ImageDialog.Default
        if (content == null) {
            dismissAllowingStateLoss()
            return null
        }
        val context = inflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val image = ImageView(context).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        if (content.imageUrl.isNotBlank()) {
            imageLoader.enqueue(ImageRequest.Builder(context).data(content.imageUrl).target(image).build())
        } else {
            image.visibility = View.GONE
        }
        val title = TextView(context).apply {
            text = content.title
            textSize = 20f
            gravity = Gravity.CENTER
        }
        val message = TextView(context).apply {
            text = content.message
            gravity = Gravity.CENTER
        }
        val button = Button(context).apply {
            text = content.button
            setOnClickListener {
                lifecycleScope.launch(NonCancellable) { content.onClick() }
                dismissAllowingStateLoss()
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(image)
            addView(title)
            addView(message)
            addView(button)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a fresh sheet reports being shown, not one restored after a configuration change.
        if (savedInstanceState == null) {
            val content = dataset as? ImageDialog.Default ?: return
            lifecycleScope.launch { content.onShow() }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val content = dataset as? ImageDialog.Default ?: return
        lifecycleScope.launch(NonCancellable) { content.onCancel() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val content = dataset as? ImageDialog.Default ?: return
        lifecycleScope.launch(NonCancellable) { content.onDismiss() }
    }

    companion object {

        internal fun newInstance(dataset: ImageDialog): BottomSheetDialog {
            return BottomSheetDialog().apply { this.dataset = dataset }
        }
    }
}
