/*
 * Closed set of address kinds; RouteAddress.isCityOrVillage checks City and Village.
 */
package app.address.model

enum class AddressType {
    None,
    Street,
    FullAddress,
    Template,
    RuralPoi,
    UrbanPoi,
    City,
    Village,
    Zone,
    Coordinates;
}
