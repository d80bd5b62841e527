package app.dialog

internal fun DialogContent.optionsOf(): AlertDialogOptions {
  // A new variant fails to compile until it gets a branch here.
  return when (this) {
    is DialogContent.Default -> options
    is DialogContent.WithHeaderImage -> options
    is DialogContent.WithHeaderBackground -> options
    is DialogContent.WithHeaderIcon -> options
    is DialogContent.WithHtmlUrl -> options
    is DialogContent.WithHtmlContent -> options
  }
}
