/*
 * Holds the navigation arguments for the confirm-code screen: a name, a surname and the server
 * response, all optional. fromBundle rebuilds them from a Bundle and turns each absent key into
 * null.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.priravik.priravik.struct.SuccessMessageResponse
import java.io.Serializable

data class CreateCalsavoConfirmCodeFragmentArgs(
    val name : String? = null,
    val surname: String? = null,
    val response: SuccessMessageResponse? = null
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreateCalsavoConfirmCodeFragmentArgs {
            // The class loader must be set before the response is read so that a Parcelable value
            // can be unmarshalled.
            bundle.setClassLoader(CreateCalsavoConfirmCodeFragmentArgs::class.java.classLoader)
            val __name : String?
            __name = if (bundle.containsKey("name")) {
                bundle.getString("name")
            } else {
                null
            }
            val __surname : String?
            __surname = if (bundle.containsKey("surname")) {
                bundle.getString("surname")
            } else {
                null
            }
            var __response : SuccessMessageResponse? = null
            if (bundle.containsKey("response")) {
                // If the response type were neither Parcelable nor Serializable it could not come
                // from a Bundle, so reading it throws instead.
                if (Parcelable::class.java.isAssignableFrom(SuccessMessageResponse::class.java) ||
                    Serializable::class.java.isAssignableFrom(SuccessMessageResponse::class.java))
                {
                    // A stored value of another type makes this cast throw ClassCastException.
                    __response = bundle.get("response") as SuccessMessageResponse?
                } else {
                    throw UnsupportedOperationException(SuccessMessageResponse::class.java.getName() +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
            return CreateCalsavoConfirmCodeFragmentArgs(__name, __surname, __response)
        }
    }
}
