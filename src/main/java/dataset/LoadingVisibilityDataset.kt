package dataset

/**
 * Only isProgressVisible must be given; text and solidColor have defaults.
 */
data class LoadingVisibilityDataset(
    val isProgressVisible: Boolean,
    val text: String? = null,
    val solidColor: Boolean = false
)
