package tracking

/**
 * The order screen's order-status field type as its fragment names it; the fragment keeps the
 * field and reads no member of it.
 */
interface CountryMapper
