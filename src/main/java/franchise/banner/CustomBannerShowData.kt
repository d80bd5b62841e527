package franchise.banner

import T4.c_2

/**
 * Every field is nullable, so any key absent from the parsed configuration leaves that property
 * null.
 */
data class CustomBannerShowData(

    @c_2(value = "Title")
    val title: String? = null,

    @c_2(value = "Subtitle")
    val subtitle: String? = null,

    @c_2(value = "Link")
    val link: String? = null,

    @c_2(value = "Inside")
    val inside: Int? = null,

    @c_2(value = "CanClosed")
    val canClosed: Int? = null,

    @c_2(value = "IconUrl")
    val iconUrl: String? = null,

    @c_2(value = "Platform")
    val platform: String? = null
)
