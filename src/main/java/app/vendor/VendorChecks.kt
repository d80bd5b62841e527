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

@get:JvmName("isPriravikBrand")
val VendorInfo.isPriravik: Boolean
    get() = isPriravik(this)

@get:JvmName("isMainBrandBuild")
val VendorInfo.isMainBrand: Boolean
    get() = isMainBrand(this)

/**
 * The product's own brand build, which carries the brand's artwork (e.g. the notification logo).
 */
fun isBrandedBuild(buildConfiguration: VendorInfo): Boolean = isPriravik(buildConfiguration)

/**
 * The brand's own build follows the system's dark/light setting until the user picks a theme; the
 * other vendors' builds start light.
 */
val VendorInfo.usesSystemThemeByDefault: Boolean
    get() = isBrandedBuild(this)

/**
 * The brand's own build offers the design settings (theme and app icon); the other vendors' builds
 * keep theirs fixed.
 */
val VendorInfo.isDecorAvailable: Boolean
    get() = isBrandedBuild(this)
