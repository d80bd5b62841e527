package tracking

/**
 * The order screen's route-options tracker as its fragment names the field's type; the fragment
 * keeps the field and reads no member of it.
 */
interface Analytics
