/*
 * Builds the navigation action from the top-up types list to a type info screen, packing the
 * chosen type into the action's arguments Bundle under the key extraType.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.priravik.priravik.feature.calsavo.models.TopUpMethodTypeDataset
import java.io.Serializable
import res.R.id as ViewIds

class TopUpTypesListFragmentDirections private constructor() {
    companion object {
        fun actionToTypeInfo(
            extraType: TopUpMethodTypeDataset,
        ): NavDirections = ActionToTypeInfo(extraType)
    }

    /**
     * This is a data class, so two actions for equal types compare equal.
     */
    private data class ActionToTypeInfo(
        val extraType: TopUpMethodTypeDataset,
    ) : NavDirections {
        override val actionId: Int = ViewIds.action_to_type_info

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(TopUpMethodTypeDataset::class.java)) {
                    result.putParcelable("extraType", this.extraType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(TopUpMethodTypeDataset::class.java)) {
                    result.putSerializable("extraType", this.extraType as Serializable)
                } else {
                    throw UnsupportedOperationException(TopUpMethodTypeDataset::class.java.name+" must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }
}
