/*
 * Shows DialogFragments through an activity's or a fragment's FragmentManager, first dismissing
 * any dialog already under the same tag so that one tag holds at most one dialog. Both show paths
 * do nothing when the host is finishing or going away.
 */
package app.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.priravik.tools.DialogExtension

fun AppCompatActivity.dismissDialogByTag(tag: String) {
    (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
}

fun Fragment.dismissParentDialogByTag(tag: String) {
    (parentFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dismiss()
}

fun AppCompatActivity.showDialogInActivity(
    dialogFragment: DialogFragment,
    tag: String = "ACTIVITY_DIALOG_TAG",
) {
    if (!isFinishing && !isDestroyed) {
        dismissDialogByTag(tag)

        supportFragmentManager.beginTransaction()
            .add(dialogFragment, tag)
            .commit()

        // Runs the add now instead of later, so the fragment's dialog is built before it is handed
        // to DialogExtension.tryToLinkify.
        supportFragmentManager.executePendingTransactions()
        DialogExtension.tryToLinkify(dialogFragment.dialog)
    }
}

fun Fragment.showDialogInFragment(
    dialogFragment: DialogFragment,
    tag: String = "FRAGMENT_DIALOG_TAG",
) {
    if (activity != null && activity?.isFinishing == false && isAdded && !isRemoving) {
        dismissParentDialogByTag(tag)
        dialogFragment.commitDialog(parentFragmentManager, tag)
    }
}

fun DialogFragment.commitDialog(manager: FragmentManager, tag: String?) {
    // Any failure, such as committing after state is saved, is swallowed.
    runCatching {
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commit()
    }
}
