// Stand-in for Google Pay's AutoResolveHelper: once the task completes, its result comes back to the activity's onActivityResult, as from the payment sheet.
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import com.google.android.gms.tasks.Task

object AutoResolveHelper {

    @JvmStatic
    fun <TResult> resolveTask(task: Task<TResult>, activity: Activity, requestCode: Int) {
        task.addOnCompleteListener(activity) { done ->
            val paymentData = if (done.isSuccessful) done.result as? PaymentData else null
            if (paymentData != null) {
                deliver(activity, requestCode, Activity.RESULT_OK, paymentData.putIntoIntent(Intent()))
            } else {
                // A failed task, like a closed payment sheet, returns no data.
                deliver(activity, requestCode, Activity.RESULT_CANCELED, null)
            }
        }
    }

    private fun deliver(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (activity.isFinishing || activity.isDestroyed) return
        val onActivityResult = Activity::class.java.getDeclaredMethod(
            "onActivityResult",
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Intent::class.java
        )
        onActivityResult.isAccessible = true
        onActivityResult.invoke(activity, requestCode, resultCode, data)
    }
}
