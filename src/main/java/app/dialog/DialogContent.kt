package app.dialog

/**
 * Each variant carries its own buttons and options, so code needing only the options calls
 * optionsOf instead of matching every case.
 */
sealed interface DialogContent {
  data class Default(
    val title: String,
    val message: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent

  data class WithHeaderBackground(
    val headerBackgroundColor: String,
    val headerBackgroundText: String,
    val title: String,
    val message: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent

  data class WithHeaderIcon(
    val headerIconUrl: String,
    val title: String,
    val message: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent

  data class WithHeaderImage(
    val headerImageUrl: String,
    val headerImageText: String,
    val title: String,
    val message: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent

  /**
   * Holds the markup itself, whereas WithHtmlUrl holds an address to load it from.
   */
  data class WithHtmlContent(
    val title: String,
    val htmlContent: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent

  data class WithHtmlUrl(
    val title: String,
    val htmlUrl: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent
}
