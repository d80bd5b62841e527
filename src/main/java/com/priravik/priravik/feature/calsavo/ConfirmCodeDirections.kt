/*
 * Builds the navigation action to the confirm-code screen, carrying a name, a surname and a
 * SuccessMessageResponse. The private ActionToConfirmCode can only be created through the
 * companion factory. It reports actionToConfirmCode as its id and packs its values into a fresh
 * Bundle each time arguments is read.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.priravik.priravik.struct.SuccessMessageResponse
import java.io.Serializable
import res.R.id as ViewIds

class ConfirmCodeDirections {
  private data class ActionToConfirmCode(
    public val name: String? = null,
    public val surname: String? = null,
    public val response: SuccessMessageResponse? = null
  ) : NavDirections {
    public override val actionId: Int = ViewIds.actionToConfirmCode

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("name", this.name)
        result.putString("surname", this.surname)
        // The type is checked at runtime, and Parcelable wins when both interfaces apply. If
        // neither applies, "response" is left out of the bundle entirely.
        if (Parcelable::class.java.isAssignableFrom(SuccessMessageResponse::class.java)) {
          result.putParcelable("response", this.response as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SuccessMessageResponse::class.java)) {
          result.putSerializable("response", this.response as Serializable?)
        }
        return result
      }

    /**
     * Combines the fields by multiplying by 31 each step, with null counting as 0, so all-null
     * fields hash to 0. This matches equals, which compares the same three fields.
     */
    public override fun hashCode(): Int {
      var result = name?.hashCode() ?: 0
      result = 31 * result + (surname?.hashCode() ?: 0)
      result = 31 * result + (response?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): String {
      return "ActionToConfirmCode(name=$name, surname=$surname, response=$response)"
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // Comparing javaClass means only another ActionToConfirmCode can be equal.
      if (javaClass != other?.javaClass) return false

      other as ActionToConfirmCode

      if (name != other.name) return false
      if (surname != other.surname) return false
      if (response != other.response) return false

      return true
    }
  }

  public companion object {
    public fun actionToConfirmCode(
      name: String?,
      surname: String?,
      response: SuccessMessageResponse?
    ): NavDirections = ActionToConfirmCode(name, surname, response)
  }
}
