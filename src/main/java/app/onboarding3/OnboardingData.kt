/*
 * Onboarding item content with type, text, button link and image, plus a private shown flag.
 */
package app.onboarding3

data class OnboardingData(
    val type: String,
    val title: String,
    val description: String,
    val button: String,
    val buttonUrl: String,
    val imageUrl: String,
    private val isShown: Boolean,
)
