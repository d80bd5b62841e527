package app.device.api

/**
 * name may be null, unlike address; callers must handle that.
 */
interface ServiceInfo {
    val name: String?
    val address: String
}
