package app.onboarding

import T4.c_2

/**
 * Every field is nullable with a null default, so any subset may be missing; isShown null differs
 * from false.
 */
data class OnboardingDto(@c_2("Type")
                         val type: String? = null,
                         @c_2("Title")
                         val title: String? = null,
                         @c_2("Description")
                         val description: String? = null,
                         @c_2("Button")
                         val button: String? = null,
                         @c_2("ButtonUrl")
                         val buttonUrl: String? = null,
                         @c_2("ImageUrl")
                         val imageUrl: String? = null,
                         @c_2("IsShown")
                         val isShown: Boolean? = null
)
