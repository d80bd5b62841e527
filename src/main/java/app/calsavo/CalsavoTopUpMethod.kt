/*
 * Holds one top-up method's account id, display texts and instruction lines.
 */
package app.calsavo

data class CalsavoTopUpMethod(
    val accountId: String,
    val footerText: String,
    val headerText: String,
    val instruction: List<String>,
    val name: String,
)
