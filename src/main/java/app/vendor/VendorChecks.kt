package app.vendor

/**
 * Case-insensitive substring match; a blank providerName never matches.
 */
fun VendorInfo.isFleetco(): Boolean =
    providerName.isNotBlank()
        && providerName.lowercase().contains("fleetco".lowercase())

fun VendorInfo.isRidely(): Boolean =
    providerName.isNotBlank()
        && providerName.lowercase().contains("ridely".lowercase())

/**
 * The main brand's build: the same case-insensitive provider-name match as
 * CheckPointAndChangeCityUseCase's isMainBrandBuild.
 */
fun isMainBrand(buildConfiguration: VendorInfo): Boolean =
    buildConfiguration.providerName.isNotBlank()
        && buildConfiguration.providerName.lowercase().contains("examplecab".lowercase())

fun isPriravik(buildConfiguration: VendorInfo): Boolean =
    buildConfiguration.providerName.isNotBlank()
        && buildConfiguration.providerName.lowercase().contains("priravik".lowercase())

val VendorInfo.isPriravik: Boolean
    get() = isPriravik(this)

val VendorInfo.isMainBrand: Boolean
    get() = isMainBrand(this)
