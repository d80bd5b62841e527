package app.work

import androidx.work.InputMerger

/**
 * Creates an InputMerger from its class name; null when the name gives none.
 */
abstract class ViewModelCImpl {
    abstract fun resolve(className: String): InputMerger?
}
