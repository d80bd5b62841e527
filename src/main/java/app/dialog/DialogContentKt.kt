/*
 * Returns the options of any DialogContent variant, so callers need not match on its type.
 */
package app.dialog

internal fun DialogContent.optionsOf(): AlertDialogOptions {
  // An exhaustive sealed when with no else, so a new variant must be added here to compile.
  return when (this) {
    is DialogContent.DefaultContent -> options
    is DialogContent.HeaderImageContent -> options
    is DialogContent.HeaderBackgroundContent -> options
    is DialogContent.HeaderIconContent -> options
    is DialogContent.HtmlUrlContent -> options
    is DialogContent.HtmlContent -> options
  }
}
