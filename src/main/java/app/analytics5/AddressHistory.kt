package app.analytics5

/**
 * Address search history tracking; the address search screen holds one.
 */
interface AddressHistory
