/*
 * Lists two call modes, AUTO and WITH_DIALOG, with no behavior attached here.
 */
package com.priravik.priravik.struct

enum class CallMode {
    AUTO, WITH_DIALOG
}
