/*
 * Two request kinds: an Android string resource ID, or a code for the remote fetch.
 */
package core.stringmanager

sealed interface StringRequest {
    data class ResourceId(val resId: Int) : StringRequest
    data class RemoteCode(val code: String) : StringRequest
}
