/*
 * Shows a list of strings as radio buttons with at most one row checked, tracked by selectedIndex.
 * Checking a row moves the index, rebinds the old row so it unchecks, then reports the position
 * and text through OnItemCheckedListener.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.radiobutton.MaterialRadioButton
import resources.R.layout as LayoutIds
import resources.R.id as ViewIds

class SingleChoiceAdapter(
    private val items: List<String>,
    private var selectedIndex: Int,
    private val callbacks: OnItemCheckedListener
) : RecyclerView.Adapter<SingleChoiceAdapter.ChoiceViewHolder>() {

    interface OnItemCheckedListener {
        fun onItemSelected(index: Int, item: String)
    }

    override fun getItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(LayoutIds.singleChoiceItem, parent, false)
        return ChoiceViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val item = items.getOrNull(position)
        holder.radioButton?.apply {
            // The listener is removed before isChecked is set; otherwise rebinding a recycled
            // button would fire the callback for a row the user did not touch.
            setOnCheckedChangeListener(null)
            text = item
            // A selectedIndex outside the list leaves every row unchecked.
            isChecked = (position == selectedIndex)
            setOnCheckedChangeListener { _, checked ->
                if (checked) {
                    // The previously selected row is rebound so that it shows unchecked.
                    val previousIndex = selectedIndex
                    selectedIndex = position
                    notifyItemChanged(previousIndex)
                    // A missing item is reported as an empty string.
                    callbacks.onItemSelected(position, items.getOrNull(position) ?: "")
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    inner class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: MaterialRadioButton? = itemView.findViewById<View>(ViewIds.choiceRadioButton) as? MaterialRadioButton
    }
}
