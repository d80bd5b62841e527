/*
 * Renders emergency phones as rows, optionally followed by a single add row, and passes taps on to
 * a GarteLixCallback. setPhones replaces the data and redraws the list. getItemCount and
 * getItemViewType together place the add row at index phones.size. Under a Persian locale, numbers
 * are converted to Latin digits before the given PhoneFormatter formats them.
 */
package com.priravik.priravik.feature.emergency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.emergency.EmergencyPhone
import app.language2.arabicToLatinDigits
import app.language2.isPersianLocale
import com.priravik.priravik.feature.phones.PhoneFormatter
import res.R.layout as LayoutIds
import res.R.id as ViewIds

/**
 * With the default empty list and no add button, the list shows nothing until setPhones is called.
 */
class GarteLixAdapter(
    private var phones: List<EmergencyPhone> = emptyList(),
    private var showAddButton: Boolean = false,
    private var phoneFormatter: PhoneFormatter,
    private val callback: GarteLixCallback
) : RecyclerView.Adapter<GarteLixAdapter.BaseViewHolder>() {

    companion object {

        private const val TYPE_PHONE = 0

        private const val TYPE_ADD_BUTTON = 1
    }

    interface GarteLixCallback {

        fun onAddClick()

        fun onDeleteClick(emergencyPhone: EmergencyPhone)

        fun onItemClick(emergencyPhone: EmergencyPhone)
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class AddButtonViewHolder(itemView: View) : BaseViewHolder(itemView)

    inner class PhoneViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById(ViewIds.contactName)
        val phoneView: TextView = itemView.findViewById(ViewIds.contactPhone)
        val deleteButton: ImageView = itemView.findViewById(ViewIds.contactDelete)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Only phone rows are bound here; the add row gets its click listener once, in
        // onCreateViewHolder.
        when (getItemViewType(position)) {
            TYPE_PHONE -> {
                val viewHolder = holder as PhoneViewHolder
                // getOrNull leaves the row unbound instead of throwing if the position is past the
                // end of the list.
                phones.getOrNull(position)?.let { phone ->
                    viewHolder.itemView.setOnClickListener { callback.onItemClick(phone) }

                    val localized = if (isPersianLocale()) {
                        phone.phoneNumber.arabicToLatinDigits()
                    } else {
                        phone.phoneNumber
                    }
                    // A null result from the digit conversion becomes an empty string before
                    // formatting, and the locale check is passed on to the formatter.
                    viewHolder.phoneView.text = phoneFormatter.format(localized ?: "", isPersianLocale())
                    viewHolder.nameView.text = phone.phoneName
                    // Listeners are set again on every bind, so a recycled holder never keeps a
                    // previous phone's callbacks.
                    viewHolder.deleteButton.setOnClickListener { callback.onDeleteClick(phone) }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            TYPE_ADD_BUTTON -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.itemAddEmergencyContact, parent, false)
                view.setOnClickListener { callback.onAddClick() }
                AddButtonViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(LayoutIds.itemEmergencyContact, parent, false)
                PhoneViewHolder(view)
            }
        }
    }

    fun setPhones(phones: List<EmergencyPhone>, showAddButton: Boolean) {
        this.phones = phones
        this.showAddButton = showAddButton
        // Every row is redrawn, because the old list is replaced whole and not compared with the
        // new one.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // For example, 3 phones with the add button give 4 items: positions 0–2 are phones and
        // position 3 is the add row.
        return phones.size + if (showAddButton) 1 else 0
    }

    // The add button, when shown, takes the position after the last phone
    override fun getItemViewType(position: Int): Int {
        // When showAddButton is false, the count equals phones.size, so position phones.size never
        // arrives and every row is a phone.
        return if (position == phones.size && showAddButton) {
            TYPE_ADD_BUTTON
        } else {
            TYPE_PHONE
        }
    }
}
