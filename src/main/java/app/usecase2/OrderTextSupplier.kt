package app.usecase2

import com.priravik.priravik.domain.interactor.OrderInteractor
import javax.inject.Inject

/**
 * Gives the uid of the order being built (its guid), or "" while it has none.
 */
class OrderTextSupplier @Inject internal constructor(
    private val orderInteractor: OrderInteractor,
) : () -> String {

    override fun invoke(): String = orderInteractor.order.guid.orEmpty()
}
