/*
 * The three display states a franchise banner can be in.
 */
package franchise.banner

enum class BannerState {
    SHOW, DISMISS, HIDE
}
