/*
 * Declares the go-out tracking calls; readOrderId supplies the order id that the other two report.
 */
package app.analytics5

import android.content.Intent

interface GoOutTracker {
    fun trackGoOutIfFirst()
    fun trackGoOut()
    fun readOrderId(data: Intent?)
}
