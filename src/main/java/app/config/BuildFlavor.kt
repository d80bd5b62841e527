/*
 * Declares three build flavor constants; the enum carries no fields or behavior.
 */
package app.config

enum class BuildFlavor {
    DEFAULT,
    GOOGLE,
    TAXIMAXIM
}
