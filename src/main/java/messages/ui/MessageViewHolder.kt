/*
 * Base list holder for chat rows; subclasses implement bind for a whole message and bindBubbleType
 * for its background.
 */
package messages.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BubbleType
import app.chat.ui.ChatMessageUI

abstract class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  abstract fun bind(data: ChatMessageUI)

  abstract fun bindBubbleType(messageBubbleType: BubbleType)
}
