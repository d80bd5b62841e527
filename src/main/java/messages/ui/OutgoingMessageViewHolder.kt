/*
 * Binds an outgoing chat message into a card row. It sets the text and a long-click callback for
 * text content, a bubble background chosen by group position, the time, and a delivery-status icon
 * drawn beside the time. Bubble drawables are loaded from the item's context on first use and kept
 * per holder. bindStatus is public and can be called on its own to change only the status icon and
 * tint.
 */
package messages.ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.widget.TextViewCompat
import app.chat.ui.BubbleType
import app.chat.ui.ChatMessageUI
import app.chat.ui.DeliveryStatus
import app.chat.ui.MessageContent
import app.R.attr as AttrRes
import app.ui.resolveThemeAttribute
import androidx.core.content.ContextCompat as DrawableLoader
import design.R.drawable as DrawableRes
import ui.binding.CardItemBinding

class OutgoingMessageViewHolder(
    private val binding: CardItemBinding,
    private val longClickListener: (String) -> Unit
) : MessageViewHolder(binding.root) {

  private val singleDrawable = lazy(::createSingleDrawable)
  private val lastDrawable = lazy(::createLastDrawable)
  private val middleDrawable = lazy(::createMiddleDrawable)

  override fun bind(data: ChatMessageUI) {
    when (val content = data.data) {
      is MessageContent.Text -> {
        bindNameText(content)
      }
    }
    bindBubbleType(data.bubbleType)
    bindStatus(data.status)
    binding.secondaryText.text = data.time
  }

  override fun bindBubbleType(messageBubbleType: BubbleType) {
    val drawable : Drawable? = when (messageBubbleType) {
      // FIRST reuses the single-bubble shape, as in incoming rows. No image visibility is changed
      // here.
      BubbleType.FIRST, BubbleType.SINGLE -> singleDrawable.value
      BubbleType.MIDDLE -> middleDrawable.value
      BubbleType.LAST -> lastDrawable.value
    }
    binding.divider.background = drawable
  }

  private fun bindNameText(message: MessageContent.Text) {
    binding.primaryText.text = message.message
    // The listener is set again on each bind, so a recycled card reports its current message text.
    // Returning true consumes the long click.
    binding.divider.setOnLongClickListener {
      longClickListener(message.message)
      true
    }
  }

  private fun createSingleDrawable(): Drawable? {
    val context = itemView.context
    return DrawableLoader.getDrawable(context, DrawableRes.outgoingSingleBubble)
  }

  private fun createLastDrawable(): Drawable? {
    val context = itemView.context
    return DrawableLoader.getDrawable(context, DrawableRes.outgoingLastBubble)
  }

  private fun createMiddleDrawable(): Drawable? {
    val context = itemView.context
    return DrawableLoader.getDrawable(context, DrawableRes.outgoingMiddleBubble)
  }

  fun bindStatus(messageStatus: DeliveryStatus) {
    // Only SENT and READ have icons. Any other status maps to null, which clears the start
    // drawable below so a recycled row does not keep an old icon.
    val statusIcon: Int? = when (messageStatus) {
      DeliveryStatus.SENT -> DrawableRes.sentIcon
      DeliveryStatus.READ -> DrawableRes.readIcon
      else -> null
    }
    // The tint comes from the theme's statusTint attribute and is applied on every call, whether
    // or not an icon is shown.
    val tintColor = itemView.context.resolveThemeAttribute(AttrRes.statusTint)
    TextViewCompat.setCompoundDrawableTintList(binding.secondaryText, ColorStateList.valueOf(tintColor))
    if (statusIcon != null) {
      // Passing 0 for top, end and bottom leaves a single start-side icon, which follows layout
      // direction and is sized to its intrinsic bounds.
      TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.secondaryText, statusIcon, 0, 0, 0)
    } else {
      TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.secondaryText, 0, 0, 0, 0)
    }
  }
}
