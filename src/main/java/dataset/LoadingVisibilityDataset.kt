package dataset

/**
 * Only isVisible must be given; text and solidColor have defaults.
 */
data class LoadingVisibilityDataset(
    val isVisible: Boolean,
    val text: String? = null,
    val solidColor: Boolean = false
)
