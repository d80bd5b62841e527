/*
 * Centers the message text in its frame with wrap-content size and takes its text color from the
 * theme's messageTextColor attribute. Both are set once at construction, because there is no bind
 * step.
 */
package address.views

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.resolveThemeAttribute
import app.R.attr as AttrRes
import ui.binding2.FrameTextBinding

class MessageViewHolder(binding: FrameTextBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.messageText.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        binding.messageText.setTextColor(itemView.context.resolveThemeAttribute(AttrRes.messageTextColor))
    }
}
