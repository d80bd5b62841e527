package endpoints

/**
 * Endpoints of the same backend that ApiImpl imports one by one: [path] goes after
 * `<host>Services/Public.svc/`, its `%s` marks filled with String.format; [params] are the request
 * properties.
 */
sealed class Endpoint(val path: String, val params: Map<String, String> = emptyMap()) {
    data object GetTariffsDeliveryTime : Endpoint("GetTariffsDeliveryTime")
    data object SendPushToken : Endpoint("SendPushToken")
    data object SpeedUpSearch : Endpoint("SpeedUpSearch/%s/%s", mapOf("RelatedToTrip" to "true"))
    data object TemplateSetOrder : Endpoint("TemplateSetOrder")
}
