/*
 * Single-method callback that receives a pair of float coordinates and can be written as a lambda.
 */
package app.ordermap

fun interface PositionListener {
    fun onPosition(x: Float, y: Float)
}
