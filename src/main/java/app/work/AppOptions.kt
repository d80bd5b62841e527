/*
 * Singleton ViewModelCImpl whose resolve returns null for every class name.
 */
package app.work

object AppOptions : ViewModelCImpl() {

    override fun resolve(className: String): Nothing? = null
}
