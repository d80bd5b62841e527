/*
 * Shows bank cards as checkable rows, with an optional extra row at the end for adding a card, and
 * passes user actions to a CardActionListener. The adapter owns one mutable list in which a null
 * entry marks the add row. getItemViewType maps null to type 1 and a card to type 0, and
 * onCreateViewHolder and onBindViewHolder choose their holder from that type. The locked flag, set
 * through setLocked, keeps toggle and remove events from reaching the listener. After a checkbox
 * change the row swaps its checkbox for a progress bar until the row is bound again.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.payment.BankCardUI
import app.ui.setInvisible
import app.ui.setVisible
import com.priravik.feature.widget.CustomProgressBar
import di.AppComponentProvider
import res.R

class BankCardAdapter(
    context: Context,
    list: List<BankCardUI>?,
    private val addCardEnabled: Boolean,
    private val listener: CardActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // A trailing null entry stands for the "add card" row.
    private val items: MutableList<BankCardUI?> = mutableListOf()

    /**
     * While true, tapping a row does not toggle its checkbox, and delete clicks are dropped. A
     * checkbox tapped directly still flips its state, but onToggled is not called.
     */
    private var locked = false

    /**
     * Used only to fill the subtitle of the add row.
     */
    private val localizer = AppComponentProvider.get(context).buildStringParameterProvider()

    init {
        list?.let { items.addAll(it) }
        // The null is appended after the cards, so when enabled the add row is always the last
        // position.
        if (addCardEnabled) items.add(null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_bank_card, parent, false)
            CardViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_add_bank_card, parent, false)
            val holder = AddCardViewHolder(view)
            // The position is read at click time, and onAddCard fires only if that position is
            // still the last one and holds null, so a recycled or outdated holder does nothing.
            view.setOnClickListener { _ ->
                val position = holder.adapterPosition
                if (items.size - 1 == position && items.getOrNull(position) == null) {
                    listener.onAddCard()
                }
            }

            return holder
        }
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    /**
     * When addCardEnabled is true, the null marker is appended to the list that was passed in, not
     * to a copy, before its entries are copied into this.items.
     */
    fun setItems(list: MutableList<BankCardUI?>?) {
        val items = list ?: mutableListOf()
        if (addCardEnabled) items.add(null)

        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // For example, [cardA, cardB, null] gives types 0, 0, 1.
        return if (items.getOrNull(position) == null) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items.getOrNull(position)
        if (item != null) {
            // This cast holds because a non-null item always has type 0, and onCreateViewHolder
            // creates a CardViewHolder for that type.
            val viewHolder = holder as CardViewHolder
            // This resets the progress state left by an earlier toggle, because holders are
            // reused.
            viewHolder.checkBox.setVisible()
            viewHolder.progressBar.setInvisible()
            viewHolder.itemView.setOnClickListener {
                if (!locked) {
                    viewHolder.checkBox.toggle()
                }
            }
            // The old listener is removed before isChecked is set. Otherwise, binding a reused
            // holder would call onToggled with the state of the previous row.
            viewHolder.checkBox.setOnCheckedChangeListener(null)
            viewHolder.checkBox.isChecked = item.isSelected == true
            viewHolder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (!locked) {
                    viewHolder.checkBox.setInvisible()
                    viewHolder.progressBar.setVisible()
                    // A card without a bindingId is reported as 0.
                    listener.onToggled(item.bindingId ?: 0, isChecked)
                }
            }
            viewHolder.titleView.text = item.formattedMaskedPan
            viewHolder.subtitleView.text = item.name
            // The delete icon shows only when canDelete is exactly true, so null hides it.
            viewHolder.iconView.isVisible = item.canDelete == true
            viewHolder.iconView.setOnClickListener {
                if (!locked) {
                    listener.onRemove(item)
                }
            }
        } else {
            if (holder is AddCardViewHolder) {
                holder.subtitleView.text = localizer.getString("addBankCardSubtitle")
                // The subtitle is hidden when the localized string is null or blank.
                holder.subtitleView.isVisible = !holder.subtitleView.text.isNullOrBlank()
            }
        }
    }

    inner class AddCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.description_action_bank_card)
        val subtitleView: TextView = itemView.findViewById(R.id.description_action_bank_card2)
    }

        inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val progressBar: CustomProgressBar = itemView.findViewById(R.id.progress)
            val checkBox: CheckBox = itemView.findViewById(R.id.list_item_bank_card_checkbox)
            val titleView: TextView = itemView.findViewById(R.id.list_item_bank_card_title)
            val subtitleView: TextView = itemView.findViewById(R.id.list_item_bank_card_subtitle)
            val iconView: ImageView = itemView.findViewById(R.id.list_item_bank_card_icon)
        }

        /**
         * onToggled receives the binding id and the new checked state, onRemove receives the whole
         * card, and onAddCard comes from the trailing row.
         */
        interface CardActionListener {
            fun onToggled(id: Long, checked: Boolean)

            fun onRemove(card: BankCardUI)

            fun onAddCard()
        }
    }
