package pushnotification

import android.content.Context
import javax.inject.Inject
import androidx.work.WorkManager

/**
 * Drops the deferred notification that ScheduledNotificationManager queues as the unique work
 * "DEFERRED" for a user who has not signed in yet.
 */
class JobCanceller @Inject constructor(private val context: Context) {

	fun cancel() {
		WorkManager.getInstance(context).cancelUniqueWork("DEFERRED")
	}
}
