package styling

import android.app.Dialog
import android.view.ViewGroup

/**
 * Window style of the dialogs whose own view carries the button row (DialogButtons): once shown,
 * the window spans 90% of the screen width, the width DialogButtons fits the buttons into.
 */
object DialogStyler {

    fun style(dialog: Dialog) {
        dialog.setOnShowListener {
            // Rounded down to whole hundredths first, as DialogButtons does: 1080 px gives 900.
            val width = (dialog.context.resources.displayMetrics.widthPixels / 100) * 90
            dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
