package franchise.banner

import T4.c_2

/**
 * Gson can leave these non-null fields null, so readers use safe calls.
 */
internal data class FranchiseBannerShowData(
    @c_2("link")
    val link: String,

    @c_2("cities")
    val cities: List<Int>
)
