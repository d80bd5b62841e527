/*
 * RecyclerView adapter that shows a ticket's conversation as message bubbles, optionally followed
 * by a rating row and a footer row. Messages take positions 0 to messages.size-1. When showRating
 * is set, the rating row sits at messages.size. A footer is appended when the list is non-empty
 * and no message has positive priority. Each message's priority and sortOrder pick one of three
 * background styles, and neighbours in compatible styles are drawn grouped. setMessages and
 * setRating only change state, so the caller must notify the adapter afterwards. Rating taps go
 * out through MessageActionListener.
 */
package com.priravik.priravik.feature.ticket

import android.content.Context
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.R.attr as AttrRes
import res.R.color as ColorRes
import com.priravik.tools.StringExtension
import res.R.color as ColorIds
import app.lifecycle.ContextColors
import di.AppComponentProvider
import res.R.drawable as DrawableRes
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import app.ticket.model.Conversation
import app.ui.dpToPixelsInt
import app.ui.ViewExtensions.dpToPixelsInt
import app.ui.resolveThemeAttribute
import app.ui.setGone
import app.ui.setVisible
import app.user.DebugUserProvider
import app.phone.AppUtils
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import java.util.Locale

class TicketMessagesAdapter(
        private val context: Context,
        private val stringManager: StringManager,
        private var messages: List<Conversation>,
        private val listener: MessageActionListener?)
    : RecyclerView.Adapter<TicketMessagesAdapter.BaseViewHolder>() {

    /**
     * View types, returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        private const val MESSAGE_TYPE_DEFAULT = 0
        private const val MESSAGE_TYPE_RATE = 1
        private const val MESSAGE_TYPE_FOOTER = 2

        /*
        * Message style
        *  0. Priority is null or not positive
        *  1. Priority > 0, SortOrder is null or not positive
        *  2. Priority > 0, SortOrder > 0
        * */
        private const val BG_TYPE_0 = 0
        private const val BG_TYPE_1 = 1
        private const val BG_TYPE_2 = 2
    }

    /**
     * onRate receives "positive" or "negative" from the rating row. getMessageHtml supplies the
     * quoted HTML body for a message that has an id.
     */
    interface MessageActionListener {
        fun onRate(rate: String)
        fun getMessageHtml(message: Conversation): String?
    }

    /**
     * Obtained from the app component at construction. Its placeId is passed to formatAddress when
     * quote titles are built.
     */
    private val debugUserProvider: DebugUserProvider = AppComponentProvider.get(context).debugUserProvider()

    /**
     * A null priority or sortOrder counts as 0. Priority 2 with sortOrder 3 gives BG_TYPE_2.
     * Priority 2 with a null sortOrder gives BG_TYPE_1. Priority 0 gives BG_TYPE_0 whatever the
     * sortOrder is.
     */
    private fun getMessageStyle(message: Conversation): Int {
        var result = BG_TYPE_0
        message.priority.let { priority ->
            if ((priority ?: 0) > 0) {
                result = BG_TYPE_1
                message.sortOrder.let { sortOrder ->
                    if ((sortOrder ?: 0) > 0) {
                        result = BG_TYPE_2
                    }
                }
            }
        }
        return result
    }

    private fun setBackgroundStyle(view: ViewGroup, res: Int) {
        ContextColors.getDrawable(context, res).let {
            view.background = it
        }
    }

    /**
     * messageIcon is looked up from the whole item view; every other view is found inside
     * container.
     */
    inner class MessageViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val messageText: TextView = container.findViewById(ViewIds.textView)
        val messageTitle: TextView = container.findViewById(ViewIds.messageTitle)
        val messageTime: TextView = container.findViewById(ViewIds.messageTime)
        val messageIcon: ImageView = itemView.findViewById(ViewIds.messageIcon)
        val quoteContainer: View = container.findViewById(ViewIds.quoteContainer)
        val quoteTitle: TextView = quoteContainer.findViewById(ViewIds.quoteTitle)
        val quoteText: TextView = quoteContainer.findViewById(ViewIds.quoteText)
        val quoteDate: TextView = quoteContainer.findViewById(ViewIds.quoteDate)
    }

    /**
     * A tap hides both buttons with INVISIBLE so they stop taking clicks, and shows the progress
     * bar until the row is rebound.
     */
    inner class RateViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val negativeButton: View = container.findViewById(ViewIds.negativeButton)
        val positiveButton: View = container.findViewById(ViewIds.positiveButton)
        val progressBar: ProgressBar = container.findViewById(ViewIds.progressBar)
        val rateLabel: TextView = container.findViewById(ViewIds.textView)

        init {
            positiveButton.setOnClickListener { submitRating("positive") }
            negativeButton.setOnClickListener { submitRating("negative") }
            container.findViewById<TextView>(ViewIds.textView)
        }

        private fun submitRating(rating: String) {
            positiveButton.visibility = View.INVISIBLE
            negativeButton.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
            listener?.onRate(rating)
        }
    }

    inner class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val footerText: TextView = container.findViewById(ViewIds.footerText)
    }

    /**
     * Both are set together by setRating. They are read by getItemCount, getItemViewType and the
     * rate row binding.
     */
    private var showRating = false
    private var ratingText: String? = null

    /**
     * Only stores state; without a notify call the rating row neither appears nor disappears.
     */
    fun setRating(show: Boolean, ratingText: String?) {
        showRating = show
        this.ratingText = ratingText
    }

    /**
     * True when any message has priority above 0, with null counting as 0. Such a message
     * suppresses the footer row.
     */
    fun hasRatedMessage(): Boolean {
        return messages.find { (it.priority ?: 0) > 0 } != null
    }

    /**
     * Replaces the list reference only; item count and positions change only after the caller
     * notifies the adapter.
     */
    fun setMessages(messages: List<Conversation>) {
        this.messages = messages
    }

    /**
     * Example: 3 messages, showRating true and none with positive priority gives 3 + 1 rating + 1
     * footer = 5. If one message has priority 1, the footer is dropped and the count is 4.
     */
    override fun getItemCount(): Int {
        var size = if (showRating) 1 else 0
        if (messages.isNotEmpty() && !hasRatedMessage()) {
            size++
        }
        return messages.size + size
    }

    /**
     * With 3 messages and rating shown, position 3 is the rate row and 4 the footer. With rating
     * hidden, position 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == messages.size && showRating) {
            return MESSAGE_TYPE_RATE
        } else if (position >= messages.size && !hasRatedMessage()) {
            return MESSAGE_TYPE_FOOTER
        }
        return MESSAGE_TYPE_DEFAULT
    }

    /**
     * Every inflated layout must contain a view with id container, because each holder finds its
     * views through it.
     */
    open inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container: ViewGroup = itemView.findViewById(ViewIds.container)
            private set
    }

    /**
     * Inflates with attachToRoot false, since RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            MESSAGE_TYPE_RATE -> {
                LayoutInflater.from(parent.context).inflate(LayoutIds.rateItem, parent, false).let {
                    RateViewHolder(it)
                }
            }
            MESSAGE_TYPE_FOOTER -> {
                LayoutInflater.from(parent.context).inflate(LayoutIds.footerItem, parent, false).let {
                    FooterViewHolder(it)
                }
            }
            else -> {
                LayoutInflater.from(parent.context).inflate(LayoutIds.messageItem, parent, false).let {
                    MessageViewHolder(it)
                }
            }
        }
    }

    /**
     * Holders are recycled across positions, so each branch resets every view it touches.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            MESSAGE_TYPE_RATE -> {
                (holder as RateViewHolder).let {
                    // Undoes the hidden buttons and visible progress that submitRating may have
                    // left on this recycled holder.
                    it.progressBar.visibility = View.GONE
                    it.positiveButton.visibility = View.VISIBLE
                    it.negativeButton.visibility = View.VISIBLE
                    it.rateLabel.text = ratingText
                }
            }
            MESSAGE_TYPE_FOOTER -> {
                (holder as FooterViewHolder).let {
                    if (!hasRatedMessage()) {
                        // Resource text is used as is, remote text via toString, and any other
                        // result gives an empty string. The text is then parsed as HTML.
                        val footerText = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.ticketFooterText))) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                        it.footerText.text = StringExtension.fromHtml(footerText)
                    }
                }
            }
            MESSAGE_TYPE_DEFAULT -> {
                // prev is the preceding message, or null at position 0.
                val prev = if (position - 1 < messages.size && position >= 1) messages[position - 1] else null
                val current = messages[position]
                (holder as MessageViewHolder).let {
                    // Grouped when prev has the same style, or when both have positive priority,
                    // since styles 1 and 2 group together. Example: prev style 1 with current
                    // style 2 is grouped; prev style 0 with current style 1 is not.
                    val isGroupedMessage = prev != null && (getMessageStyle(prev) == getMessageStyle(current)
                            || ((getMessageStyle(prev) == BG_TYPE_1 || getMessageStyle(prev) == BG_TYPE_2)
                            && (getMessageStyle(current) == BG_TYPE_1 || getMessageStyle(current) == BG_TYPE_2)))

                    // Both branches set text and visibility so no state from a previous message
                    // survives recycling.
                    if (!current.detail.isNullOrBlank()) {
                        it.messageText.text = current.detail
                        it.messageText.setVisible()
                    } else {
                        it.messageText.text = ""
                        it.messageText.setGone()
                    }

                    // Style 0 messages never show a title, even when label is set.
                    if (getMessageStyle(current) == BG_TYPE_0 || current.label.isNullOrBlank()) {
                        it.messageTitle.text = ""
                        it.messageTitle.setGone()
                    } else {
                        it.messageTitle.text = current.label
                        it.messageTitle.setVisible()
                    }


                    it.messageTime.text = current.summary
                    // A non-null id shows the quote block. Its title joins each non-null formatted
                    // address with arrows, its body is the listener's HTML (empty if none), and
                    // its date line is current.title.
                    if (current.id != null) {
                        it.quoteContainer.visibility = View.VISIBLE
                        it.quoteTitle.text = AppUtils.joinWithArrows(current.messages?.mapNotNull { it.formatAddress(debugUserProvider.applyDebugOverrides().location?.placeId) })
                        it.quoteText.text = StringExtension.fromHtml(listener?.getMessageHtml(current) ?: "")
                        it.quoteDate.text = current.title
                    } else {
                        it.quoteContainer.visibility = View.GONE
                    }

                    // The comparison ignores case, so "Positive" or "NEGATIVE" match, while any
                    // other value or null hides the icon. Only the negative icon is tinted, so
                    // clearColorFilter removes a tint left by a recycled negative row.
                    if (current.lastMessage?.lowercase(Locale.ROOT) == "positive") {
                        it.messageIcon.setImageResource(DrawableRes.positiveIcon)
                        it.messageIcon.clearColorFilter()
                        it.messageIcon.visibility = View.VISIBLE
                    } else if (current.lastMessage?.lowercase(Locale.ROOT) == "negative") {
                        it.messageIcon.setImageResource(DrawableRes.negativeIcon)
                        it.messageIcon.setColorFilter(resolveThemeAttribute(context, AttrRes.negativeTint))
                        it.messageIcon.visibility = View.VISIBLE
                    } else {
                        it.messageIcon.visibility = View.GONE
                    }

                    // New params on each bind. Priority exactly 1 aligns the bubble to start;
                    // anything else, including null, aligns it to end. Top margin is 8dp unless
                    // grouped. Bottom margin is 4dp only with a non-null lastMessage. End margin
                    // is 0 only when priority is exactly 0.
                    val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    lp.addRule(if (current.priority == 1) RelativeLayout.ALIGN_PARENT_START else RelativeLayout.ALIGN_PARENT_END)
                    lp.topMargin = if (isGroupedMessage) 0 else dpToPixelsInt(context, 8)
                    lp.bottomMargin = if (current.lastMessage == null) 0 else dpToPixelsInt(context, 4)
                    lp.marginEnd = if (current.priority == 0) 0 else dpToPixelsInt(context, 4)
                    it.container.layoutParams = lp

                    // Style 2 uses accent text colours. Styles 0 and 1 share the regular colours
                    // and differ only in background, and each style has a grouped drawable.
                    when (getMessageStyle(current)) {
                        BG_TYPE_0 -> {
                            setBackgroundStyle(it.container, if (isGroupedMessage) DrawableRes.bgType0Grouped else DrawableRes.bgType0)
                            it.messageText.setTextColor(ContextColors.getColor(it.container.context, ColorRes.titleText))
                            it.messageTitle.setTextColor(ContextColors.getColor(it.container.context, ColorRes.detailText))
                            it.messageTime.setTextColor(ContextColors.getColor(it.container.context, ColorRes.detailText))
                        }
                        BG_TYPE_2 -> {
                            setBackgroundStyle(it.container, if (isGroupedMessage) DrawableRes.bgType2Grouped else DrawableRes.bgType2)
                            it.messageText.setTextColor(ContextColors.getColor(it.container.context, ColorRes.titleTextAccent))
                            it.messageTitle.setTextColor(ContextColors.getColor(it.container.context, ColorRes.detailTextAccent))
                            it.messageTime.setTextColor(ContextColors.getColor(it.container.context, ColorRes.detailTextAccent))
                        }
                        BG_TYPE_1 -> {
                            setBackgroundStyle(it.container, if (isGroupedMessage) DrawableRes.bgType1Grouped else DrawableRes.bgType1)
                            it.messageText.setTextColor(ContextColors.getColor(it.container.context, ColorRes.titleText))
                            it.messageTitle.setTextColor(ContextColors.getColor(it.container.context, ColorRes.detailText))
                            it.messageTime.setTextColor(ContextColors.getColor(it.container.context, ColorRes.detailText))
                        }
                    }
                    // Runs after the detail text is set, turning web URLs in it into links.
                    Linkify.addLinks(it.messageText, Linkify.WEB_URLS)
                }
            }
        }
    }
}

// The adapter's call hands the context in as the first argument.
private fun resolveThemeAttribute(context: Context, attribute: Int): Int = context.resolveThemeAttribute(attribute)
