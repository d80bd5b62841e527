/*
 * Defines internal analytics events as a name plus string parameters; InitAnalytics adds the last
 * bad session's event count only when it is nonzero.
 */
package com.priravik.analytics.data.entity

internal sealed class InternalEvent(val name: String, val params: Map<String, String>) {
    class InitAnalytics(eventsCountFromLastBadSession: Int) : InternalEvent(
        name = "initAnalytics",
        params = if (eventsCountFromLastBadSession == 0) emptyMap()
        else mapOf("eventsCountFromLastBadSession" to eventsCountFromLastBadSession.toString())
    )
}
