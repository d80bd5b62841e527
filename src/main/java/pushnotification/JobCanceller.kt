package pushnotification

import android.content.Context
import androidx.work.WorkManager

/**
 * Drops the deferred notification that ScheduledNotificationManager queues as the unique work
 * "DEFERRED" for a user who has not signed in yet.
 */
class JobCanceller(private val context: Context) {

	fun cancel() {
		WorkManager.getInstance(context).cancelUniqueWork("DEFERRED")
	}
}
