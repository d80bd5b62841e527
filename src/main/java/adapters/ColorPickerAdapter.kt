/*
 * Shows color swatches built from color strings, marks the swatch that equals selectedColor, and
 * reports clicks through OnColorSelectedListener. The adapter holds selectedColor. Each click
 * updates it and redraws every row, so only the matching swatch keeps its mark.
 */
package adapters

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.setGone
import app.ui.setVisible
import res.R

class ColorPickerAdapter(private val colors: List<String>?,
                         private var selectedColor: String?,
                         private val callbacks: OnColorSelectedListener) : RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_color_picker, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val color = colors?.get(position)
        if (color != null && color.isNotEmpty()) {
            (holder.checkView?.background?.current as? GradientDrawable)?.setColor(Color.parseColor(color))
            // Plain string equality is used here, so "#ff0000" does not match a selected
            // "#FF0000".
            if (color == selectedColor) {
                holder.colorView?.setVisible()
            } else {
                holder.colorView?.setGone()
            }
        }
        // Rows with a null or empty color are still clickable and report that value. The full
        // redraw after the click hides the mark on the previously selected swatch.
        holder.itemView.setOnClickListener {
            holder.colorView?.setVisible()
            callbacks.onColorSelected(color)
            selectedColor = color
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return colors?.size ?: 0
    }

    fun interface OnColorSelectedListener {
        fun onColorSelected(color: String?)
    }

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val colorView = itemView.findViewById<View>(R.id.color) as? ImageView
        val checkView = itemView.findViewById<View>(R.id.circle) as? ImageView

    }
}
