package order

import com.priravik.priravik.feature.core.BaseViewModel

/**
 * The order screen's address model; the screen keeps it beside its route model and reads nothing
 * from it yet.
 */
class AddressViewModel : BaseViewModel()
