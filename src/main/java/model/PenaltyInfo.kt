package model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The cancellation penalty screen's content, handed to it in the intent extra "extraPenaltyInfo".
 * id is the order's id; the texts may hold HTML.
 */
@Parcelize
data class PenaltyInfo(
    val id: Long?,
    val title: String?,
    val description: String?,
    val note: String?,
    val conditions: String?,
    val items: List<PenaltyItem>,
) : Parcelable {

    /**
     * One action of the screen: code is sent with the order id when it is chosen; isConfirm tells a
     * confirmed cancellation from a declined one, isCancel marks the cancelling action.
     */
    @Parcelize
    data class PenaltyItem(
        val id: Long,
        val code: String?,
        val title: String?,
        val isConfirm: Boolean,
        val isCancel: Boolean,
    ) : Parcelable
}
