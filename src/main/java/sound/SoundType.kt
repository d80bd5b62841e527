/*
 * Closed set of sounds the manager can play; each object carries a private label equal to its own
 * name.
 */
package sound

sealed class SoundType(private val label: String) {
    data object StatusChange : SoundType("StatusChange")
    data object DriverWait : SoundType("DriverWait")
    data object DriverMessage : SoundType("DriverMessage")
    data object NewOffer : SoundType("NewOffer")
    data object NeedExtendWaiting : SoundType("NeedExtendWaiting")
    data object Message : SoundType("Message")

    companion object
}
