package app.hostmanager

/**
 * data defaults to null rather than an empty list; the class is open for subclassing.
 */
internal open class RCHostsResponse(
    @T4.c_2("data")
    val data: List<RCHost>? = null,
)
