/*
 * Carries what one popup needs: anchor view, texts, lifetime and suspend callbacks.
 */
package popup

import android.view.View

data class PopupDataset(
    val view: View,
    val title: String,
    val content: String,
    val ttlSeconds: Int,
    val onClick: suspend () -> Unit,
    val onDismissed: suspend () -> Unit
)
