package dialog2

/**
 * The builder that defaultDialog and alertDialog hand to their block, under the name the screens
 * import.
 */
typealias AlertDialogBuilder = DefaultDialogBuilder
