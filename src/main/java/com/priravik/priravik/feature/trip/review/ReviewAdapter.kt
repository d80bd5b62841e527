/*
 * Renders review options as checkbox rows, followed by one comment row when the dataset enables
 * comments. The constructor copies the dataset's defaults into the adapter's own items,
 * selected-key set and comment string. Both view types write user edits back into that state and
 * report them through Listener. Binding reads the same state, so recycled rows show the current
 * selection and text rather than the defaults. Positions map directly onto indices of items, and
 * the comment row, if present, takes the single extra position at the end.
 */
package com.priravik.priravik.feature.trip.review

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.tools.AbsTextWatcher
import app.result.KeyValue
import resources.R

class ReviewAdapter(
    private val callback: Listener,
    dataset: ReviewAdaptedDataset?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onKeysChanged(keys: HashSet<String>)
        fun onCommentChanged(comment: String)
    }

    private var items: List<KeyValue> = ArrayList()
    private var selectedKeys: HashSet<String> = HashSet()
    private var comment: String = ""

    /**
     * Kept only to read isCommentEnabled; a null dataset or a null flag hides the comment row.
     */
    private val dataset: ReviewAdaptedDataset? = dataset

    init {
        setData(dataset?.defItems, dataset?.defSelectedKeys, dataset?.defComment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            val item = ItemViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.item_review_option, parent, false)
            )
            // Tapping anywhere on the row toggles the checkbox, which then runs the checked-change
            // listener below.
            item.itemView.setOnClickListener { item.checkBox.toggle() }
            item.checkBox.setOnCheckedChangeListener { _, isChecked ->
                val pos = item.adapterPosition
                // A holder without a bound position has no matching entry in items, so the change
                // is ignored.
                if (pos == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
                val key = items[pos].key
                // A null key is stored as an empty string. The listener receives the adapter's own
                // set, not a copy.
                if (isChecked) selectedKeys.add(key.orEmpty()) else selectedKeys.remove(key.orEmpty())
                callback.onKeysChanged(selectedKeys)
            }
            item
        } else {
            val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_review_comment, parent, false)
            CommentViewHolder(layout).apply {
                commentInput.addTextChangedListener(object : AbsTextWatcher() {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        comment = s.toString()
                        callback.onCommentChanged(comment)
                    }
                })
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, three options with comments enabled give four rows.
        return items.size + if (dataset?.isCommentEnabled == true) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // The comment row is always last: with three options, position 3 is the comment and
        // positions 0 to 2 are options.
        return if (dataset?.isCommentEnabled == true && position == itemCount - 1) {
            VIEW_TYPE_COMMENT
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            val item = items[position]
            with(holder as ItemViewHolder) {
                title.text = item.value
                checkBox.isChecked = selectedKeys.contains(item.key)
            }
        } else {
            with(holder as CommentViewHolder) {
                commentInput.setText(comment)
                // Places the cursor after the restored text; any exception from setSelection is
                // discarded.
                runCatching { commentInput.setSelection(comment.length) }
            }
        }
    }

    private fun setData(items: List<KeyValue>?, selectedKeys: HashSet<String>?, comment: String?) {
        this.items = items ?: ArrayList(0)
        // The incoming set is copied, so toggles here do not modify the dataset's own set.
        this.selectedKeys = if (selectedKeys == null) HashSet() else HashSet(selectedKeys)
        this.comment = comment ?: ""
    }

    internal companion object {
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_COMMENT = 2
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val checkBox: CheckBox = itemView.findViewById(R.id.check_box)
    }

    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val commentInput: EditText = itemView.findViewById(R.id.comment_input)
    }
}
