/*
 * Routes a RouteState result to a RouterTarget; a factory builds one router per target and result,
 * with StateRouter as the default.
 */
package app.state3

import coil.request.ImageResult as RouteState

interface Router {

    fun route()

    interface RouterFactory {
        fun create(target: RouterTarget, state: RouteState): Router

        companion object {
            @JvmField
            val defaultFactory: RouterFactory = StateRouter.StateRouterFactory()
        }
    }
}
