/*
 * Maps each sound to a raw resource and builds a URI for it inside the app's own package. The
 * object only forwards to the extension function.
 */
package sound

import android.content.Context
import android.net.Uri
import resources.R
import app.vendor.VendorInfo

fun SoundType.resourceUri(context: Context, buildConfiguration: VendorInfo): Uri {
    // Vendors whose provider name contains this substring get the branded set. All others get the
    // defaults, where several sounds share one file.
    val resId = if (buildConfiguration.providerName.contains("maxim")) {
        when (this) {
            SoundType.DriverWait -> R.raw.driver_wait_branded
            SoundType.DriverMessage -> R.raw.driver_message_branded
            SoundType.NewOffer -> R.raw.new_offer
            SoundType.StatusChange -> R.raw.status_change_branded
            SoundType.NeedExtendWaiting -> R.raw.need_extend_waiting_branded
            SoundType.Message -> R.raw.message_branded
        }
    } else {
        when (this) {
            SoundType.DriverWait -> R.raw.driver_default
            SoundType.DriverMessage -> R.raw.driver_default
            SoundType.NewOffer -> R.raw.new_offer
            SoundType.StatusChange -> R.raw.status_change_default
            SoundType.NeedExtendWaiting -> R.raw.message_default
            SoundType.Message -> R.raw.message_default
        }
    }
    return Uri.parse("android.resource://" + context.packageName + "/" + resId)
}

object SoundUriResolver {
    fun resourceUri(sound: SoundType, context: Context, buildConfig: VendorInfo): Uri = sound.resourceUri(context, buildConfig)
}
