package com.priravik.lib

import android.text.TextUtils

/**
 * Text helpers for the XML that route requests carry (utils/RoutePointMapper).
 */
object Lib {

    /**
     * Escapes &, <, >, " and ' so the text can stand inside an XML element.
     */
    fun htmlSpecialChars(text: String): String = TextUtils.htmlEncode(text)
}
