package com.priravik.voiplib

/**
 * The call screen service as the master VoIpService sees it: the callback binder it broadcasts
 * the call events to (CallControl.setCallService registers it).
 */
typealias VoIpBinder = CallCallback
