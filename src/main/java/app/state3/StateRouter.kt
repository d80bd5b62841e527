/*
 * Sends one result to its target: a success calls onSuccess and an error calls onError, each with
 * the result's drawable.
 */
package app.state3

import coil.request.SuccessResult as Layouts
import coil.request.ErrorResult as OrderApi
import coil.request.ImageResult as RouteState

class StateRouter(
    private val target: RouterTarget,
    private val state: RouteState,
) : Router {

    /**
     * RouteState is Coil's sealed ImageResult, so these two branches need no else.
     */
    override fun route() = when (state) {
        is Layouts -> target.onSuccess(state.drawable)
        is OrderApi -> target.onError(state.drawable)
    }

    class StateRouterFactory : Router.RouterFactory {
        override fun create(target: RouterTarget, state: RouteState): Router {
            return StateRouter(target, state)
        }

        /**
         * Factories hold no state, so every instance is equal and has the same hash.
         */
        override fun equals(other: Any?): Boolean {
            return other is StateRouterFactory
        }

        override fun hashCode(): Int {
            return StateRouterFactory::class.java.hashCode()
        }
    }
}
