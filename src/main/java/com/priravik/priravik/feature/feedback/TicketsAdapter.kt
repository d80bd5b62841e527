/*
 * Shows support tickets in a RecyclerView list and reports taps to a listener the caller supplies.
 * The adapter holds the current ticket list and inflates one row layout per holder. Each bind
 * fills the title, an optional subtitle and a formatted details line. It then picks the icon, tint
 * and text colours from whether the ticket is closed or has new messages. Callers swap data
 * through setTickets, which redraws every row.
 */
package com.priravik.priravik.feature.feedback

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import res.R.attr as AttrRes
import res.R.color as ColorRes
import com.priravik.tools.ViewExtension
import res.R.drawable as DrawableRes
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import app.ticket.model.Ticket

class TicketsAdapter(
    private val context: Context,
    private val stringManager: StringManager,
    tickets: List<Ticket>,
    private val listener: TicketClickListener
) :
    RecyclerView.Adapter<TicketsAdapter.TicketViewHolder>() {

    /**
     * Held as a var so setTickets can replace it; the adapter reads from whatever list it was last
     * given.
     */
    private var tickets: List<Ticket> = tickets

    fun interface TicketClickListener {
        fun onTicketClick(ticket: Ticket)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutIds.ticketItem, parent, false)
        return TicketViewHolder(view)
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val ticket = tickets[position]
        holder.title.text = ticket.noteType
        // A blank body hides the subtitle rather than leaving an empty line, and the text is
        // cleared so a recycled row keeps no old body.
        if (ticket.text.isBlank()) {
            holder.subtitle.text = ""
            ViewExtension.setVisibility(holder.subtitle, View.GONE)
        } else {
            holder.subtitle.text = ticket.text
            ViewExtension.setVisibility(holder.subtitle, View.VISIBLE)
        }
        // A Resource or Remote result gives the pattern; any other result yields an empty pattern,
        // so the details line then shows nothing.
        val format =
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.ticketDetailsFormat))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        // The pattern receives the ticket id as a string and the base id, in that order.
        holder.details.text =
            String.format(format, ticket.id.toString(), ticket.baseId)
        // One TypedValue is filled by whichever branch runs, and its data becomes the text colour
        // of both title and subtitle.
        val typedValue = TypedValue()
        if (ticket.isClosed) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.ticketClosedIcon))
            holder.icon.setColorFilter(ContextCompat.getColor(context, ColorRes.inactive))
            context.theme.resolveAttribute(
                AttrRes.textColorSecondary,
                typedValue,
                true
            )
            holder.title.setTextColor(typedValue.data)
            holder.subtitle.setTextColor(typedValue.data)
        } else {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.ticketOpenIcon))
            // An open ticket is tinted active only when newMessagesExist is above zero; for
            // example, 0 gives the same inactive tint as a closed ticket.
            holder.icon.setColorFilter(
                ContextCompat.getColor(
                    context,
                    if (ticket.newMessagesExist > 0
                    ) ColorRes.active else ColorRes.inactive
                )
            )
            context.theme.resolveAttribute(
                AttrRes.textColorPrimary,
                typedValue,
                true
            )
            holder.title.setTextColor(typedValue.data)
            holder.subtitle.setTextColor(typedValue.data)
        }
        holder.itemView.setOnClickListener { onTicketClicked(ticket, it) }
    }

    private fun onTicketClicked(ticket: Ticket, view: View?) {
        listener.onTicketClick(ticket)
    }

    override fun getItemCount(): Int = tickets.size
    /**
     * notifyDataSetChanged rebinds all rows without diffing.
     */
    fun setTickets(tickets: List<Ticket>) {
        this.tickets = tickets
        notifyDataSetChanged()
    }

    class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ViewIds.icon)
        val title: TextView = itemView.findViewById(ViewIds.title)
        val subtitle: TextView = itemView.findViewById(ViewIds.subtitle)
        val details: TextView = itemView.findViewById(ViewIds.details)
    }

}
