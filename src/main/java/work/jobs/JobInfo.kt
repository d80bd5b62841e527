/*
 * Sets the network a job requires on a JobInfo.Builder, passing a null request through.
 */
package work.jobs

import android.app.job.JobInfo
import android.net.NetworkRequest

internal fun applyRequiredNetwork(builder: JobInfo.Builder, request: NetworkRequest?) {
    builder.setRequiredNetwork(request)
}
