/*
 * Reads the single required extraMethod argument for the top-up types list screen out of a
 * navigation Bundle and wraps it so it can be compared and printed by value. fromBundle delegates
 * to parseArgs, which either returns the args or throws when the key is absent, the value is null,
 * or the dataset type is neither Parcelable nor Serializable.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.priravik.priravik.feature.calsavo.models.TopUpMethodDataset
import java.io.Serializable

class TopUpTypesListFragmentArgs(
    val extraMethod: TopUpMethodDataset,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TopUpTypesListFragmentArgs {
            parseArgs(bundle).run {
                return this
            }
        }

        private fun parseArgs(bundle: Bundle): TopUpTypesListFragmentArgs {
            // The class loader is set before reading so the Bundle can unparcel the app's own
            // TopUpMethodDataset class.
            bundle.classLoader = TopUpTypesListFragmentArgs::class.java.classLoader
            return when {
                !bundle.containsKey("extraMethod") -> {
                    throw IllegalArgumentException("Required argument \"extraMethod\" is missing and does not have an android:defaultValue")
                }
                // TopUpMethodDataset implements Parcelable, so this branch is the one taken and
                // the else branch is not reached for the current type.
                Parcelable::class.java.isAssignableFrom(TopUpMethodDataset::class.java) || Serializable::class.java.isAssignableFrom(TopUpMethodDataset::class.java) -> {
                    val extraMethodValue = bundle.get("extraMethod")
                    requireNotNull(extraMethodValue) { "Argument \"extraMethod\" is marked as non-null but was passed a null value." }
                    TopUpTypesListFragmentArgs(extraMethodValue as TopUpMethodDataset)
                }
                else -> {
                    throw UnsupportedOperationException(TopUpMethodDataset::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TopUpTypesListFragmentArgs) return false
        if (extraMethod != other.extraMethod) return false
        return true
    }

    /**
     * The hash is just the dataset's hash, which matches equals comparing only extraMethod.
     */
    override fun hashCode(): Int {
        var result = extraMethod.hashCode()
        return result
    }

    override fun toString(): String {
        return "CalsavoWalletTopUpTypesListFragmentArgs(extraMethod=$extraMethod)"
    }
}
