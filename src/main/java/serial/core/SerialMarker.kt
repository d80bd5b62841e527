package serial.core

/**
 * Marker annotation retained at runtime on classes and type uses.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
public annotation class SerialMarker
