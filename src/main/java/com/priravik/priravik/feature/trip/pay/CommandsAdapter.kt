/*
 * RecyclerView adapter that shows one row per pay command, with the command's text and an icon
 * picked by its type. Clicks go through a debounced listener to OnCommandClickListener with the
 * row's command. setCommands replaces the whole list and refreshes every row; the constructor
 * routes its list through it.
 */
package com.priravik.priravik.feature.trip.pay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.R.drawable as DrawableRes
import app.ui.setOnDebouncedClickListener
import app.dto6.PayCommand
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class CommandsAdapter(
    payCommands: List<PayCommand>?,
    private val listener: OnCommandClickListener
) : RecyclerView.Adapter<CommandsAdapter.CommandViewHolder>() {

    /**
     * Replaced immediately by init through setCommands.
     */
    private var commands: List<PayCommand> = ArrayList()

    interface OnCommandClickListener {
        fun onCommandClick(command: PayCommand)
    }

    /**
     * Looks up icon and title once per holder, so binds reuse them instead of searching the view
     * tree.
     */
    inner class CommandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView
        val title: TextView

        init {
            icon = itemView.findViewById(ViewIds.icon)
            title = itemView.findViewById(ViewIds.title)
        }
    }

    init {
        setCommands(payCommands)
    }

    fun setCommands(payCommands: List<PayCommand>?) {
        // Null becomes an empty list, so getItemCount returns 0 and no rows are shown.
        commands = payCommands ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CommandViewHolder, position: Int) {
        val command = commands[position]
        holder.title.text = command.text

        // -1 marks types with no icon. For example, PAID_TYPE maps to icPaid, while any type not
        // listed here maps to -1.
        val resourceId = when (command.type) {
            PayCommand.PayCommandType.SMS_TYPE -> DrawableRes.icSms
            PayCommand.PayCommandType.USSD_TYPE -> {
                DrawableRes.icUssd
            }
            PayCommand.PayCommandType.COPY_PHONE_TYPE -> {
                DrawableRes.icCopy
            }
            PayCommand.PayCommandType.PAID_TYPE -> {
                DrawableRes.icPaid
            }
            else -> -1
        }

        // With -1 the icon's image is cleared; its visibility stays as inflated or as left by
        // the previous bind.
        if (resourceId != -1) {
            holder.icon.visibility = View.VISIBLE
            holder.icon.setImageResource(resourceId)
        } else {
            holder.icon.setImageDrawable(null)
        }

        // Set again on every bind, so a recycled row reports the command it now shows, not the one
        // it first held.
        holder.itemView.setOnDebouncedClickListener {
            listener.onCommandClick(command)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommandViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemPayCommand, parent, false)
        return CommandViewHolder(view)
    }

    override fun getItemCount(): Int {
        return commands.size
    }
}
