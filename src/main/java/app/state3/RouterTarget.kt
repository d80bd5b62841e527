/*
 * Adds nothing to TargetCallbacks; it only gives routers a type of their own.
 */
package app.state3

import target.TargetCallbacks

interface RouterTarget : TargetCallbacks {
}
