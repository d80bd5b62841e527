/*
 * Lists the kinds of text a caller can supply; three variants hold functions that produce text
 * only once a Context is given.
 */
package com.priravik.priravik.struct

import android.content.Context

sealed class TextSource {
    object EmptyTextSource : TextSource()
    class ContextTextSource(val text: (Context) -> CharSequence?) : TextSource()
    class ContextTextSourceSecondary(val text: (Context) -> CharSequence?) : TextSource()
    class ContextTextSourceAlt(val text: (Context) -> CharSequence?) : TextSource()
    class ThreePartTextSource(val title: String?, val subtitle: String?, val footer: String?) : TextSource()
}
