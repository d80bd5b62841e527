/*
 * Rebuilds this fragment's navigation arguments from a Bundle. It requires a non-null
 * TopUpMethodTypeDataset stored under the key "extraType", and throws instead of returning args
 * when that value is absent or null.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.priravik.priravik.feature.calsavo.models.TopUpMethodTypeDataset
import java.io.Serializable

data class CalsavoWalletTopUpTypeInfoFragmentArgs(val extraType: TopUpMethodTypeDataset) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): CalsavoWalletTopUpTypeInfoFragmentArgs {
            // Points the bundle at this class's loader before reading, so the stored Parcelable or
            // Serializable value can be rebuilt as the app's own class when it is unparcelled.
            bundle.classLoader = CalsavoWalletTopUpTypeInfoFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("extraType")) {
                throw IllegalArgumentException("Required argument \"extraType\" is missing and does not have an android:defaultValue")
            } else if (Parcelable::class.java.isAssignableFrom(TopUpMethodTypeDataset::class.java) || (Serializable::class.java.isAssignableFrom(TopUpMethodTypeDataset::class.java))) {
                // Reached only when the key exists and the dataset type is Parcelable or
                // Serializable. A key that is present but holds null still throws, because the
                // property is non-null.
                val extraType = bundle["extraType"] as TopUpMethodTypeDataset?
                    ?: throw IllegalArgumentException("Argument \"extraType\" is marked as non-null but was passed a null value.")
                return CalsavoWalletTopUpTypeInfoFragmentArgs(extraType)
            } else {
                throw UnsupportedOperationException(TopUpMethodTypeDataset::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
        }
    }
}
