package app.chat.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.chat.ui.ChatMessageUI
import app.chat.ui.Direction
import messages.ui.IncomingMessageViewHolder
import messages.ui.MessageViewHolder
import messages.ui.OutgoingMessageViewHolder
import ui.binding.CardItemBinding
import ui.binding.ListItemBinding

/**
 * Outgoing messages get the outgoing bubble; incoming and unknown ones the incoming bubble. A long
 * press on any bubble hands its text to the chat view.
 */
class MessageAdapter(
    private val chatView: ChatView
) : ListAdapter<ChatMessageUI, MessageViewHolder>(MessageDiffCallback()) {

    override fun getItemViewType(position: Int): Int =
        if (getItem(position).direction == Direction.OUTGOING) VIEW_TYPE_OUTGOING else VIEW_TYPE_INCOMING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_OUTGOING -> OutgoingMessageViewHolder(
                CardItemBinding.inflate(inflater, parent, false),
                chatView::onMessageCopy
            )
            else -> IncomingMessageViewHolder(
                ListItemBinding.inflate(inflater, parent, false),
                chatView::onMessageCopy
            )
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private class MessageDiffCallback : DiffUtil.ItemCallback<ChatMessageUI>() {
        override fun areItemsTheSame(oldItem: ChatMessageUI, newItem: ChatMessageUI): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ChatMessageUI, newItem: ChatMessageUI): Boolean =
            oldItem == newItem
    }

    private companion object {
        const val VIEW_TYPE_INCOMING = 0
        const val VIEW_TYPE_OUTGOING = 1
    }
}
