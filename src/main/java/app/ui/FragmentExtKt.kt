/*
 * FragmentManager and Fragment helpers: a one-shot callback on the next fragment start, removal of
 * every fragment in one container, and showing or hiding the keyboard through the activity's
 * InputMethodManager, which does nothing when the view or activity is missing.
 */
package app.ui

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.logging.logErrorWithThrowable

fun FragmentManager.runOnFragmentStarted(task: (Fragment) -> Unit) {
    val callback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            // Unregistering first limits the task to one run, for the first fragment started here,
            // even if the task throws.
            unregisterFragmentLifecycleCallbacks(this)
            runCatching { task(f) }.onFailure { logErrorWithThrowable(this, it) }
        }
    }
    // false limits it to fragments managed directly here, not nested ones.
    registerFragmentLifecycleCallbacks(callback, false)
}

fun Fragment.hideKeyboard(
    viewToSearchToken: View?,
) {
    if (viewToSearchToken == null || activity == null) {
        return
    }

    activity?.let { ContextCompat.getSystemService(it, InputMethodManager::class.java) }
        ?.hideSoftInputFromWindow(viewToSearchToken.windowToken, 0)
}

fun FragmentManager.removeFragmentsById(id: Int) {
    runCatching {
        val fragmentTransaction = beginTransaction()
        // All fragments whose id matches go in one transaction; failures are swallowed.
        fragments
            .filter { id == it.id }
            .forEach(fragmentTransaction::remove)
        fragmentTransaction.commit()
    }
}

fun Fragment.showKeyboard(
    viewToFocus: View?,
) {
    if (viewToFocus == null || activity == null) {
        return
    }

    activity?.let { ContextCompat.getSystemService(it, InputMethodManager::class.java) }
        ?.showSoftInput(viewToFocus, InputMethodManager.SHOW_IMPLICIT)
}
