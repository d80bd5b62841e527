/*
 * Wraps an ImageDialog dataset in a bottom sheet fragment through BottomSheetDialog.newInstance.
 */
package dialog2

import app.dialog.ImageDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.feature.dialog.ui.BottomSheetDialog

internal fun createBottomSheetDialog(dataset: ImageDialog): BottomSheetDialogFragment {

    return BottomSheetDialog.newInstance(dataset)
}
