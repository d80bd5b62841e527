/*
 * Builds a pjsua2 AccountConfig preset with registration, NAT/ICE, IP-change and media settings,
 * taking the retry interval from the constructor. `setRegistrar` and `setCredentials` each rebuild
 * `idUri` from the current username and registrar, so they can be called in either order.
 */
package sip.call

import org.pjsip.pjsua2.AccountConfig
import org.pjsip.pjsua2.AuthCredInfo

@Suppress("MemberVisibilityCanBePrivate")
class SipAccountConfig(
    private val retryIntervalSec: Long
): AccountConfig() {

    /**
     * Stays empty until `setRegistrar`, so calling `setCredentials` first yields an `idUri` with
     * an empty host.
     */
    private var registrar: String = ""
    /**
     * One credential object is reused; a realm of "*" lets pjsip use it for any realm.
     */
    private val credentials = AuthCredInfo().also {
        it.scheme = "Digest"
        it.realm = "*"
        // plain-text password
        it.dataType = 0
    }

    init {
        regConfig.apply {
            // The account does not register when added, so registration must be started
            // separately. Retries wait 30 s first, then the constructor interval.
            registerOnAdd = false
            timeoutSec = 300
            this.retryIntervalSec = this@SipAccountConfig.retryIntervalSec
            firstRetryIntervalSec = 30
            unregWaitMsec = 5000
            dropCallsOnFail = true

        }
        natConfig.apply {
            udpKaIntervalSec = 30
            iceEnabled = true
            iceAggressiveNomination = false
            iceMaxHostCands = 1
            turnEnabled = false
            sipStunUse = 0
            mediaStunUse = 0
            contactRewriteUse = 1
            contactRewriteMethod = 1
        }
        ipChangeConfig.hangupCalls = true
        mediaConfig.apply {
            // Port 0 lets the media transport bind any free port.
            transportConfig.port = 0
            streamKaEnabled = true
        }
    }

    fun setCredentials(login: String, password: String) {
        // Clearing first means repeated calls replace the single credential instead of adding
        // more.
        sipConfig.authCreds.also {
            it.clear()
            credentials.username = login
            credentials.data = password
            it.add(credentials)
        }
        idUri = "\"$login\" <sip:$login@${registrar}>"
    }

    fun setRegistrar(registrar: String) {
        this.registrar = registrar
        regConfig.registrarUri = "sip:${registrar}"
        // Before `setCredentials`, the username is null and becomes an empty string here.
        idUri = "\"${credentials.username ?: ""}\" <sip:${credentials.username ?: ""}@$registrar>"
    }
}
