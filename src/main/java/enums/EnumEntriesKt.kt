package enums

/**
 * Returns new [EnumEntries] backed by the given array of enum entries.
 */
fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> =
    EnumEntriesList(entries)
