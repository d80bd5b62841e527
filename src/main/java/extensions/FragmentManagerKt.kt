package extensions

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener

/**
 * Runs block once, when the next fragment attaches to this manager; the listener then removes
 * itself, so later attachments run nothing.
 */
fun FragmentManager.runOnFragmentAttached(block: () -> Unit) {
    addFragmentOnAttachListener(object : FragmentOnAttachListener {
        override fun onAttachFragment(fragmentManager: FragmentManager, fragment: androidx.fragment.app.Fragment) {
            fragmentManager.removeFragmentOnAttachListener(this)
            block()
        }
    })
}
