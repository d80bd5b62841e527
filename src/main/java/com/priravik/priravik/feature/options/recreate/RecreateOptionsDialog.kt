package com.priravik.priravik.feature.options.recreate

import android.content.DialogInterface
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment

/**
 * The options dialog of a trip that is ordered again. The listener hears the confirmed options,
 * or the dismissal. The listener is not saved, so a dialog that the system makes again has none.
 */
class RecreateOptionsDialog(
    private val listener: OptionsListener? = null
) : BaseBottomSheetDialogFragment() {

    interface OptionsListener {
        fun onOptionsConfirmed(options: ArrayList<Option>, mapBitmapPrefix: String?, routeBitmapPrefix: String?, deliveryInfo: DeliveryInfo?)
        fun onDismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }
}
