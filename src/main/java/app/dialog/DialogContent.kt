/*
 * Models six dialog variants that each pair title, buttons and an AlertDialogOptions with
 * different header or body data. optionsOf later reads the options back without matching on the
 * variant.
 */
package app.dialog

sealed interface DialogContent {
  /**
   * Plain variant with title and message only and no header data.
   */
  data class DefaultContent(
    val title: String,
    val message: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent

  /**
   * Header is described by a color string plus text rather than an image.
   */
  data class HeaderBackgroundContent(
    val headerBackgroundColor: String,
    val headerBackgroundText: String,
    val title: String,
    val message: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent

  data class HeaderIconContent(
    val headerIconUrl: String,
    val title: String,
    val message: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent

  /**
   * Unlike HeaderIconContent, the image header also carries its own text.
   */
  data class HeaderImageContent(
    val headerImageUrl: String,
    val headerImageText: String,
    val title: String,
    val message: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent

  /**
   * Holds the markup itself, whereas HtmlUrlContent holds an address to load it from.
   */
  data class HtmlContent(
    val title: String,
    val htmlContent: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent

  /**
   * Has an address to load markup from instead of the markup itself, and like HtmlContent it has
   * no message.
   */
  data class HtmlUrlContent(
    val title: String,
    val htmlUrl: String,
    val buttons: DialogButtons,
    val options: AlertDialogOptions,
  ) : DialogContent
}
