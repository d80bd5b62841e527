// Stand-in for the tooltip library's transitions: how the tooltip popup appears and goes.
package tooltip

enum class TooltipTransition(internal val animationStyle: Int) {
    FADE(android.R.style.Animation_Toast)
}
