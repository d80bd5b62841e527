// Stand-in for the pjsua2 binding's enums: the states, roles and media kinds that the calls report.
package org.pjsip.pjsua2

enum class pjsip_inv_state {
    PJSIP_INV_STATE_NULL,
    PJSIP_INV_STATE_INCOMING,
    PJSIP_INV_STATE_EARLY,
    PJSIP_INV_STATE_CONFIRMED,
    PJSIP_INV_STATE_DISCONNECTED
}

enum class pjsip_role_e {
    PJSIP_ROLE_UAS
}

enum class pjmedia_type {
    PJMEDIA_TYPE_AUDIO
}

enum class pjsua_call_media_status {
    PJSUA_CALL_MEDIA_NONE,
    PJSUA_CALL_MEDIA_ACTIVE
}
