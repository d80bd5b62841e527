/*
 * Binds an incoming chat message into a list row. For text content it sets the message text and a
 * long-click callback, then picks a bubble background by the message's position in a group and
 * shows the author name and time. Each of the three bubble drawables is loaded from the item's
 * context on first use and reused for later binds of this holder.
 */
package messages.ui

import android.graphics.drawable.Drawable
import androidx.core.view.isVisible
import app.chat.ui.BubbleType
import app.chat.ui.ChatMessageUI
import app.chat.ui.MessageContent
import app.ui.dpToPixelsInt
import app.ui.setPaddingTop
import androidx.core.content.ContextCompat as DrawableLoader
import design.R.drawable as DrawableRes
import ui.binding.ListItemBinding

class IncomingMessageViewHolder(
    private val binding: ListItemBinding,
    private val longClickListener: (String) -> Unit
) : MessageViewHolder(binding.root) {

  private val singleDrawable = lazy(::createSingleDrawable)
  private val lastDrawable = lazy(::createLastDrawable)
  private val middleDrawable = lazy(::createMiddleDrawable)

  override fun bind(data: ChatMessageUI) {

    when (val content = data.data) {
      is MessageContent.Text -> {
        bindMessage(content)
      }
    }

    bindBubbleType(data.bubbleType)
    // A null or blank author hides the name line and gives the message text 8 dp of top padding
    // instead. With a name, the padding is 0 because the name line sits above it.
    binding.tertiaryText.isVisible = !data.authorName.isNullOrBlank()
    binding.tertiaryText.text = data.authorName
    if (data.authorName.isNullOrBlank()) {
      binding.primaryText.setPaddingTop(binding.root.context.dpToPixelsInt(8))
    } else {
      binding.primaryText.setPaddingTop(0)
    }
    binding.secondaryText.text = data.time
  }

  override fun bindBubbleType(messageBubbleType: BubbleType) {
    val drawable : Drawable? = when (messageBubbleType) {
      // FIRST reuses the single-bubble shape. The image is shown only for LAST and SINGLE, and it
      // is hidden for FIRST and MIDDLE.
      BubbleType.FIRST, BubbleType.SINGLE -> singleDrawable.value
      BubbleType.MIDDLE -> middleDrawable.value
      BubbleType.LAST -> lastDrawable.value
    }
    binding.divider.background = drawable
    binding.image.isVisible =
        messageBubbleType == BubbleType.LAST || messageBubbleType == BubbleType.SINGLE
  }

  private fun bindMessage(content: MessageContent.Text) {
    binding.primaryText.text = content.message
    // The listener is replaced on every bind, so a recycled row reports the text of its current
    // message. Returning true consumes the long click.
    binding.divider.setOnLongClickListener {
      longClickListener(content.message)
      true
    }
  }

  private fun createSingleDrawable(): Drawable? {
    return DrawableLoader.getDrawable(itemView.context, DrawableRes.incomingSingleBubble)
  }

  private fun createLastDrawable(): Drawable? {
    return DrawableLoader.getDrawable(itemView.context, DrawableRes.incomingLastBubble)
  }

  private fun createMiddleDrawable(): Drawable? {
    return DrawableLoader.getDrawable(itemView.context, DrawableRes.incomingMiddleBubble)
  }
}
