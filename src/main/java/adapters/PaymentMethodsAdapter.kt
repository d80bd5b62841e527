/*
 * Binds a list of PaymentMethodUI rows into one shared row layout, drawing two fixed action rows
 * (register and add card) and ordinary payment method rows with a highlight, balance text,
 * subtitle and a details icon. The owner pushes state in through updateData, setTypeEnabled and
 * setEditable, each of which redraws the whole list, and the bind step reads that state plus
 * selectedMethod. Row taps, details taps and action taps go back out through Callbacks, and a long
 * press copies the method id to the clipboard.
 */
package adapters

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import res.R.color as ColorIds
import com.priravik.tools.ViewExtension
import di.AppComponentProvider
import drawables.R.drawable as DrawableIds
import app.logging.logErrorWithThrowable
import app.parameters.StringParameterProvider
import app.payment.PaymentIcons
import app.payment.PaymentMethodUI
import resources.R.layout as LayoutIds
import resources.R.id as ViewIds
import app.res.StringIds
import app.ui.setGone as gone
import app.ui.setVisible as visible

/**
 * Adapter for the payment method list. Rows of type "LocalRegisterCalsavo" and "LocalAddCard" are
 * action rows; every other row is a payment method.
 */
class PaymentMethodsAdapter(
    private val context: Context,
    private val callbacks: Callbacks,
    private var selectedMethod: PaymentMethodUI?
) : RecyclerView.Adapter<PaymentMethodsAdapter.PaymentViewHolder>() {

    /**
     * Null is allowed and counts as an empty list in getItemCount; updateData replaces it
     * wholesale.
     */
    private var methods: List<PaymentMethodUI>? = ArrayList(0)
    /**
     * Per-type enable flags: a type absent from the map is treated as enabled, and only an
     * explicit false dims the row.
     */
    private val enabledTypes = mutableMapOf<String, Boolean>()

    /**
     * When false, the details icon is hidden on every method row, owned ones included.
     */
    private var isEditable = true
    /**
     * Built once per adapter from the app component and read only for the add-card subtitle.
     */
    private val settings: StringParameterProvider =
        AppComponentProvider.get(context)
            .buildStringParameterProvider()

    /**
     * Implemented by the owner to react to row taps, details-icon taps and the two action rows.
     */
    interface Callbacks {

        fun onMethodSelected(method: PaymentMethodUI)

        fun onMethodDetails(method: PaymentMethodUI)

        fun onRegisterClicked()

        fun onAddCardClicked()
    }

    companion object {

        // Identity key of a payment method built from its id and type
        private fun keyOf(method: PaymentMethodUI?): Int {
            // Selection is compared by this key rather than by object equality, so a fresh
            // instance of the same method still matches; null maps to -1.
            if (method == null) return -1
            val id = method.paymentMethodId ?: 0
            // A zero type hash is swapped for a fixed nonzero constant. Example: id 7 and type
            // hash 100 give 107, and a missing id counts as 0, giving 100.
            val typeHash = method.type.hashCode().takeIf { it != 0 } ?: 2092883
            return id + typeHash

        }
    }

    /**
     * Positions past the list, or holding a null method, have a null type and fall into view type
     * 0, the method row.
     */
    override fun getItemViewType(position: Int): Int {
        val type = methods?.getOrNull(position)?.type
        return when (type) {
            "LocalRegisterCalsavo" -> 1
            "LocalAddCard" -> 2
            else -> 0
        }
    }

    /**
     * Replaces both the list and the selection and redraws every row; no diffing is done.
     */
    fun updateData(methods: List<PaymentMethodUI>?, selected: PaymentMethodUI?) {
        this.methods = methods
        selectedMethod = selected
        notifyDataSetChanged()
    }

    /**
     * The flag is read only at bind time, so the whole list is redrawn to apply it.
     */
    fun setTypeEnabled(type: String, enabled: Boolean) {
        enabledTypes[type] = enabled
        notifyDataSetChanged()
    }

    fun setEditable(editable: Boolean) {
        isEditable = editable
        notifyDataSetChanged()
    }

    private inner class CopyOnLongClickListener(
        private val method: PaymentMethodUI
    ) : View.OnLongClickListener {
        /**
         * Copies the method id as plain text and shows a toast; any exception inside is logged
         * rather than thrown. Returning true consumes the long press, so no click follows it.
         */
        override fun onLongClick(v: View): Boolean {
            runCatching {
                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clipData = ClipData.newPlainText("Payment method", method.paymentMethodId.toString())
                clipboardManager?.setPrimaryClip(clipData)

                Toast.makeText(
                    context,
                    context.getString(StringIds.copiedToClipboard),
                    Toast.LENGTH_SHORT
                ).show()
            }.onFailure { error -> logErrorWithThrowable(this@CopyOnLongClickListener, error) }
            return true
        }
    }

    /**
     * All three view types share one layout; the bind step reconfigures the icon, texts and
     * listeners per type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(LayoutIds.paymentMethodItem, parent, false)

        return PaymentViewHolder(view)
    }

    /**
     * Every branch sets the background, icon, title and click listener, because holders are
     * recycled across row kinds.
     */
    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        val method = methods?.get(position)
        when (getItemViewType(position)) {
            1 -> {
                ViewExtension.setBackground(holder.itemView, null)
                holder.icon?.setImageResource(DrawableIds.paymentMethodIcon)
                holder.title?.text = context.getString(StringIds.registerTitle)
                holder.subtitle.visible()
                holder.subtitle?.text = context.getString(StringIds.registerSubtitle)
                holder.actionIcon?.setImageResource(DrawableIds.registerActionIcon)
                holder.actionIcon?.setColorFilter(context.getColor(ColorIds.actionTint))
                holder.itemView.setOnClickListener {
                    callbacks.onRegisterClicked()
                }
            }
            2 -> {
                ViewExtension.setBackground(holder.itemView, null)
                holder.icon?.setImageResource(DrawableIds.addCardIcon)
                holder.title?.text = context.getString(StringIds.addCardTitle)

                // The subtitle text comes from the string parameter provider, and the subtitle is
                // hidden when that text is blank.
                holder.subtitle?.text = settings.getString("addBankCardSubtitle")
                holder.subtitle?.visibility = if (holder.subtitle?.text?.isNotBlank() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                holder.actionIcon?.setImageResource(DrawableIds.addCardActionIcon)
                holder.actionIcon?.setColorFilter(context.getColor(ColorIds.addCardActionTint))

                holder.itemView.setOnClickListener {
                    callbacks.onAddCardClicked()
                }
            }
            else -> {
                if (method != null) {
                    val card = method.activeCard
                    // With no selection the first row is highlighted; otherwise a row is
                    // highlighted when its key equals the selected method's key.
                    if ((selectedMethod == null && position == 0) ||
                        (selectedMethod != null && keyOf(selectedMethod) == keyOf(method))
                    ) {
                        ViewExtension.setBackground(holder.itemView, context.getDrawable(DrawableIds.selectedItemBackground))
                    } else {
                        ViewExtension.setBackground(holder.itemView, null)
                    }

                    val icon = PaymentIcons.iconFor(method)
                    holder.icon?.setImageResource(icon)

                    // There are three title forms. Balance plus masked card number needs a
                    // non-empty balance string, a nonzero balance and a card. The card number
                    // alone is shown when a card exists otherwise. Failing both, the title is the
                    // balance alone or the name.
                    if (method.balanceString.isNotEmpty() && method.balance != 0.0 && card != null) {
                        holder.title?.setText(
                            String.format(
                                context.getString(StringIds.balanceWithCardFormat),
                                method.balanceString,
                                card.formattedMaskedPan
                            ),
                            TextView.BufferType.SPANNABLE
                        )

                        val spannable = holder.title?.text as? Spannable
                        // The balance substring is colored by position. Example: if the formatted
                        // title starts with balanceString "250", k is 0 and l is 3. If the text is
                        // not found, k is -1 and setSpan throws, which runCatching swallows,
                        // leaving the title uncolored.
                        val k = spannable.toString().indexOf(method.balanceString)
                        val l = k + method.balanceString.length
                        val color =
                            if (method.active) ColorIds.activeBalance else ColorIds.inactiveBalance
                        val span = ForegroundColorSpan(context.getColor(color))
                        runCatching {
                            spannable?.setSpan(span, k, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else if (card != null) {
                        holder.title?.text = card.formattedMaskedPan
                    } else {
                        if (method.balanceString.isNotEmpty()) {
                            // Same coloring as above, applied to the balance-only format string.
                            holder.title?.setText(
                                String.format(
                                    context.getString(StringIds.balanceFormat),
                                    method.balanceString
                                ),
                                TextView.BufferType.SPANNABLE
                            )

                            val spannable = holder.title?.text as? Spannable
                            val k = spannable.toString().indexOf(method.balanceString)
                            val l = k + method.balanceString.length
                            val color =
                                if (method.active) ColorIds.activeBalance else ColorIds.inactiveBalance
                            val span = ForegroundColorSpan(context.getColor(color))
                            runCatching {
                                spannable?.setSpan(span, k, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        } else {
                            val stringId = method.name
                            holder.title?.text = stringId
                        }
                    }

                    // The text is cleared as well as hidden, so a recycled holder does not keep an
                    // old description.
                    if (method.description.isNotEmpty()) {
                        holder.subtitle.visible()
                        holder.subtitle?.text = method.description
                    } else {
                        holder.subtitle.gone()
                        holder.subtitle?.text = ""
                    }

                    holder.actionIcon?.setColorFilter(context.getColor(ColorIds.actionTint))
                    holder.actionIcon?.contentDescription = context.getString(StringIds.detailsDescription)
                    // The details icon shows only for owned methods while editing is allowed;
                    // otherwise its listener is removed.
                    if (isEditable && method.owned) {
                        holder.actionIcon.visible()
                        holder.actionIcon?.setOnClickListener(SelectClickListener(method))
                    } else {
                        holder.actionIcon.gone()
                        holder.actionIcon?.setOnClickListener(null)
                    }

                    // Inactive methods are not selectable; their click listener is cleared.
                    if (method.active) {
                        holder.itemView.setOnClickListener {
                            this.callbacks.onMethodSelected(method)
                        }
                    } else {
                        holder.itemView.setOnClickListener(null)
                    }

                    // A missing id or an id of 0 has nothing meaningful to copy.
                    if ((method.paymentMethodId ?: 0) != 0) {
                        holder.itemView.setOnLongClickListener(CopyOnLongClickListener(method))
                    } else {
                        holder.itemView.setOnLongClickListener(null)
                    }
                } else {
                    // A null entry in the list is drawn as a blank row with no click or long-click
                    // listener.
                    ViewExtension.setBackground(holder.itemView, null)
                    holder.icon?.setImageResource(DrawableIds.paymentMethodIcon)
                    holder.title?.text = ""
                    holder.subtitle?.text = ""
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.setOnLongClickListener(null)
                }
            }
        }

        // Runs after every branch, action rows included. An explicitly disabled type is drawn at
        // half opacity and its click is replaced by a no-op, while the long-press copy stays
        // attached. A null method uses the empty-string type key.
        val t = method?.type ?: ""
        if (enabledTypes[t] == false) {
            holder.itemView.alpha = 0.5f
            holder.itemView.setOnClickListener {}
        } else {
            holder.itemView.alpha = 1.0f
        }
    }

    private inner class SelectClickListener(
        private val method: PaymentMethodUI
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // Attached only to the action icon of owned rows in editable mode.
            callbacks.onMethodDetails(method)
        }
    }

    override fun getItemCount(): Int = methods?.size ?: 0

    /**
     * Each view is null when the layout lacks the id or the view has another type, which is why
     * every bind access uses safe calls.
     */
    open class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView? = itemView.findViewById<View>(ViewIds.paymentMethodIcon) as? ImageView
        val title: TextView? = itemView.findViewById<View>(ViewIds.paymentMethodTitle) as? TextView
        val subtitle: TextView? = itemView.findViewById<View>(ViewIds.paymentMethodSubtitle) as? TextView
        val actionIcon: ImageView? = itemView.findViewById<View>(ViewIds.paymentMethodAction) as? ImageView
    }
}
