package logging

/**
 * The VoIP classes' name for [Logger].
 */
typealias Logger2 = Logger
