/*
 * Callback target that also exposes the View it draws into.
 */
package target

import android.view.View

interface ViewTarget<T : View> : TargetCallbacks {
    val view: T
}
