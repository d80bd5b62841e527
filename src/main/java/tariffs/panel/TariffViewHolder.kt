/*
 * Binds one tariff card: name, optional description, a price line, a delivery-time line, a
 * selection checkbox with a highlighted background, and an info icon. bind fills everything at
 * once. The adapter also calls updateSelection, bindPrice and bindCount on their own for payload
 * updates, and in that case bindPrice fades the new text in. Card and icon taps pass the bound
 * item to the two constructor callbacks.
 */
package tariffs.panel

import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.platform.SystemUtils
import app.R.drawable as DrawableRes
import app.res.StringIds
import app.ui.fadeOutAndSetText
import app.ui.setGone
import app.ui.setOnDebouncedClickListener
import app.ui.setVisible
import app.ui.setVisibleIf
import com.priravik.tools.ViewExtension
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import tariffs.panel.model.TariffItem
import ui.binding2.CheckableCardItemBinding

class TariffViewHolder(
    private val stringManager: StringManager,
    private val viewBinding: CheckableCardItemBinding,
    private val onDescriptionClicked: ((TariffItem) -> Unit),
    private val onTariffClicked: ((TariffItem) -> Unit)
) : RecyclerView.ViewHolder(viewBinding.root) {

    fun bind(tariffItem: TariffItem) {
        // Listeners are set again on every bind, so a recycled view reports the item it shows now
        // and not an earlier one.
        viewBinding.iconImage.setOnDebouncedClickListener(onClickListener = { notifyDescriptionClicked(tariffItem, it) })
        viewBinding.cardView.setOnClickListener { notifyTariffClicked(tariffItem, it) }

        val context = itemView.context

        viewBinding.captionText.text = tariffItem.name
        viewBinding.tertiaryText.text = tariffItem.description
        viewBinding.tertiaryText.setVisibleIf(!tariffItem.description.isNullOrBlank())
        // The info icon shows only when the device can open web links, has the WebView feature,
        // and the item enables tariff info; otherwise it is removed from the layout.
        if (
            SystemUtils.canHandleWebLinks(context) &&
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW) &&
            tariffItem.tariffInfoEnabled
        ) {
            viewBinding.iconImage.setVisible()
            // Any other kind of string result leaves the accessibility description empty.
            viewBinding.iconImage.contentDescription =
                when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.infoButtonDescription))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }

        } else {
            viewBinding.iconImage.setGone()
        }

        updateSelection(tariffItem.selected, tariffItem.multiTariffsEnabled)
        bindPrice(tariffItem.price, tariffItem.minPrice, false)
        // Delivery time is shown only when a calculated price exists. A null delivery time becomes
        // 0, which hides the line.
        bindCount(tariffItem.price?.let { tariffItem.deliveryTime } ?: 0)
    }

    /**
     * checkBoxVisible receives the item's multiTariffsEnabled flag, so single-select cards show no
     * checkbox but still get the selected background.
     */
    fun updateSelection(selected: Boolean, checkBoxVisible: Boolean) {
        viewBinding.checkBox.setVisibleIf(checkBoxVisible)
        if (selected) {
            viewBinding.checkBox.isChecked = true
            ViewExtension.setBackground(
                viewBinding.cardView,
                ContextCompat.getDrawable(itemView.context, DrawableRes.cardBackgroundSelected)
            )

        } else {
            viewBinding.checkBox.isChecked = false
            ViewExtension.setBackground(
                viewBinding.cardView,
                ContextCompat.getDrawable(itemView.context, DrawableRes.cardBackground)
            )
        }
    }

    /**
     * count is a delivery time. Zero hides the line, and any other value, negatives included, is
     * formatted into the resolved string; an unresolved format gives a visible but empty line.
     */
    fun bindCount(count: Int) {
        if (count != 0) {
            val format = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.deliveryTimeFormat))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
            viewBinding.primaryText.text = String.format(format, count)
            viewBinding.primaryText.setVisible()

        } else {
            viewBinding.primaryText.setGone()
        }
    }

    /**
     * Example: a null price with a minPrice of "from 100" shows "from 100". When both are null or
     * blank the view is hidden. animate only chooses between a fade and an immediate set.
     */
    fun bindPrice(price: String?, minPrice: String?, animate: Boolean) {
        // Falls back to the minimal price when no calculated price is known
        val priceText = when {
            !price.isNullOrBlank() -> price
            else -> minPrice
        }
        viewBinding.secondaryText.isVisible = !priceText.isNullOrBlank()
        if (animate) {
            viewBinding.secondaryText.fadeOutAndSetText(priceText)
        } else {
            viewBinding.secondaryText.text = priceText
        }
    }

    private fun notifyDescriptionClicked(item: TariffItem, view: View) {
        onDescriptionClicked(item)
    }

    private fun notifyTariffClicked(item: TariffItem, view: View) {
        onTariffClicked(item)
    }
}
