package app.dto6

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.Option

/**
 * A service the trip screen offers while the order runs (the order's ServicesDialogEx and its
 * AuctionButton), with the options the user fills in for it. isSelected and isEnabled are the
 * chip's state on the screen and are not sent by the server.
 */
data class ServiceDialog(
    @SerializedName("Code")
    var code: String? = null,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Title")
    var title: String? = null,
    @SerializedName("Options")
    var options: List<Option>? = null,
    @Transient
    var isSelected: Boolean = false,
    @Transient
    var isEnabled: Boolean = true,
) : Cloneable {

    /**
     * The name to show and report; a blank name falls back to the title, then to the code.
     */
    @Suppress("UNUSED_PARAMETER")
    fun name(context: Context): String? =
        name?.takeIf { it.isNotBlank() } ?: title?.takeIf { it.isNotBlank() } ?: code

    /**
     * Each option is cloned too, so filling in the copy leaves this dialog's options untouched.
     */
    public override fun clone(): ServiceDialog =
        copy(options = options?.map { it.clone() })
}
