package com.priravik.priravik.struct

/**
 * The plain reply of a request that only reports success and a message (e.g. SendReceipt).
 */
open class ResponseMessage : SuccessMessageResponse()
