/*
 * Lists response statuses, each with a string value; ACCEPTED is the only one.
 */
package com.priravik.priravik.struct

enum class ResponseStatus(val value: String){
    ACCEPTED("ACCEPTED")
}
