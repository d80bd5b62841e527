package com.priravik.priravik.struct

/**
 * url is nullable while resourceId is a required Int; both travel together.
 */
data class PictureUrlOrResource(val url: String?, val resourceId: Int)

// The order mascot is this picture under the name the meet-points screen uses.
typealias Mascot = PictureUrlOrResource
