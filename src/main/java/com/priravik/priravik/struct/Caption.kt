/*
 * Closed set of caption variants: some hold a function that builds text from a Context, some hold
 * a fixed, possibly null value, and some hold no data. Because the class is sealed, a `when` over
 * Caption can be exhaustive, so adding a variant makes every such `when` handle it.
 */
package com.priravik.priravik.struct

import android.content.Context

sealed class Caption {
    /**
     * The variants without fields are classes, not objects, so each instance is distinct and
     * compares equal only to itself.
     */
    class BlankText : Caption()
    class ContextCaption(val text: (Context) -> CharSequence) : Caption()
    class ContextHint(val text: (Context) -> CharSequence) : Caption()
    class ContextLabel(val text: (Context) -> CharSequence) : Caption()
    class ContextMessage(val text: (Context) -> CharSequence) : Caption()
    class ContextSubtitle(val text: (Context) -> CharSequence) : Caption()
    class ContextTitle(val text: (Context) -> CharSequence) : Caption()
    class IntegerValue(val value: Int?) : Caption()
    class IntegerHint(val value: Int?) : Caption()
    class PlainText(val text: CharSequence?) : Caption()
    class SequenceHint(val text: CharSequence?) : Caption()
    class SequenceValue(val text: CharSequence?) : Caption()
    class SequenceWithCount(val text: CharSequence?, val count: Int?) : Caption()
    class ServiceOptions(val options: List<Option>?) : Caption()
    class ClearText : Caption()
    class NoText : Caption()
    class ResetText : Caption()
    class HiddenText : Caption()
    class TripleText(val first: String?, val second: String?, val third: String?) : Caption()
}
