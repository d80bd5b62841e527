/*
 * Declares a closed family of events, each a plain class holding one to three public, read-only
 * values, so a `when` over Event can cover every subclass without an else branch. Payloads are
 * booleans, strings, numbers, maps or lists of DebugField, and a few of them are nullable.
 */
package app.debug

/**
 * Subclasses are ordinary classes, not data classes, so two events holding equal values are not
 * equal, and none has a generated copy or a readable toString.
 */
sealed class Event {
    class Enabled(public val enabled: Boolean): Event()
    class Labeled(public val text: String, public val flag: Boolean): Event()
    class OptionalFlag(public val value: Boolean?): Event()
    class Selected(public val selected: Boolean): Event()
    class TaggedToggle(public val enabled: Boolean, public val tag: String): Event()
    class RangeSelection(public val active: Boolean, public val minimum: Double?, public val maximum: Double?): Event()
    class Ticket(public val ready: Boolean, public val code: String): Event()
    class Card(public val visible: Boolean, public val label: String): Event()
    class Option(public val chosen: Boolean, public val caption: String): Event()
    class Choice(public val picked: Boolean, public val summary: String): Event()
    class Tag(public val marked: Boolean, public val name: String): Event()
    /**
     * ItemList, ItemBatch and ItemSet carry the same payload type, so only the subclass tells them
     * apart.
     */
    class ItemList(public val items: List<DebugField>): Event()
    class ItemBatch(public val items: List<DebugField>): Event()
    class Pinned(public val pinned: Boolean): Event()
    class Locked(public val locked: Boolean): Event()
    class Timestamp(public val millis: Long): Event()
    class Text(public val content: String): Event()
    class Active(public val active: Boolean): Event()
    class Visible(public val visible: Boolean): Event()
    class Parameters(public val values: Map<String, String>): Event()
    class NullableCount(public val count: kotlin.Long?): Event()
    class Duration(public val length: Long): Event()
    class ItemSet(public val items: List<DebugField>): Event()
    class Ready(public val ready: Boolean): Event()
    class Amount(public val amount: kotlin.Long?): Event()
    class Expanded(public val expanded: Boolean): Event()
    class Checked(public val checked: Boolean): Event()
    class Title(public val title: String): Event()
    class Confirmed(public val confirmed: Boolean): Event()
}
