package order

import com.priravik.priravik.feature.core.BaseViewModel

/**
 * The order screen's dialog model; the screen keeps it beside its other models and reads nothing
 * from it yet.
 */
class DialogViewModel : BaseViewModel()
