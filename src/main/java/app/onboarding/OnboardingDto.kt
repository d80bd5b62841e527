/*
 * Holds one onboarding entry as parsed by Gson from JSON keys that start with a capital letter.
 * Every property is nullable and defaults to null, so any key missing from the JSON is left as
 * null rather than failing.
 */
package app.onboarding

import com.google.gson.annotations.SerializedName

data class OnboardingDto(@SerializedName("Type")
                         val type: String? = null,
                         @SerializedName("Title")
                         val title: String? = null,
                         @SerializedName("Description")
                         val description: String? = null,
                         @SerializedName("Button")
                         val button: String? = null,
                         @SerializedName("ButtonUrl")
                         val buttonUrl: String? = null,
                         @SerializedName("ImageUrl")
                         val imageUrl: String? = null,
                         @SerializedName("IsShown")
                         val isShown: Boolean? = null
)
