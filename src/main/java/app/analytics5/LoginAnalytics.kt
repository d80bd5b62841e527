/*
 * Reports events from the code-entry step of login. Two fields carry state between calls. The
 * country is read from the screen-open bundle and later used by trackLoginBlocked. The expected
 * code type, set by setExpectedCodeType, is compared against in trackCodeEntered. If these setup
 * calls do not come first, the blocked event carries an empty country, and a matching code type is
 * never found while it is still -1.
 */
package app.analytics5

import android.os.Bundle
import authcode2.AuthCodeResult
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.geo.CountryInfo
import authcode2.AuthCodeTypeResult.AuthCodeType
import com.priravik.priravik.feature.login.CountryInfoParcelDto
import com.priravik.priravik.feature.login.toDomainModel

class LoginAnalytics(private val analytics: NavigationListener) : LoginTracker {
    private var country: CountryInfo? = null
    /**
     * -1 means no expected type has been set yet.
     */
    private var codeType = -1

    override fun trackCodeScreenOpened(bundle: Bundle?) {
        // A null bundle or a missing extra leaves country null, so a later blocked event reports
        // an empty country.
        country = bundle?.getParcelable<CountryInfoParcelDto>("extraCountry")?.toDomainModel()
        analytics.onEvent(NavigationRoute("tCodeLogin", mapOf("status" to (bundle?.getParcelable<AuthCodeResult>("extraCodeResponse")?.message.orEmpty()))))
    }

    override fun trackUnableLogin() {
        analytics.onEvent(NavigationRoute("bUnableLog"))
    }

    override fun trackCodeResend(type: AuthCodeType?) {
        // The method is the enum constant's name in lower case, or empty when type is null.
        analytics.onEvent(NavigationRoute("sReCode", mapOf("method" to (type?.name?.lowercase().orEmpty()))))
    }

    override fun trackOkCallOperator() {
        analytics.onEvent(NavigationRoute("bOkCallOperatorLogin"))
    }

    override fun trackCodeEntered(code: String?, type: Int) {
        // The first branch wins. For example, code "5" with type 1 sends cCode even if codeType is
        // also 1, while code "1234" with type 2 and codeType 2 sends sCodeOk. Any other
        // combination sends nothing.
        if (code?.length == 1 && type == 1) {
            analytics.onEvent(NavigationRoute("cCode"))
        } else if (type == codeType) {
            analytics.onEvent(NavigationRoute("sCodeOk"))
        }
    }

    override fun trackLoginBlocked() {
        analytics.onEvent(NavigationRoute("pLoginBlocked", mapOf("country" to (country?.mcc.orEmpty()))))
    }

    override fun setExpectedCodeType(type: Int) {
        codeType = type
    }

    override fun trackUnableLoginNo() {
        analytics.onEvent(NavigationRoute("bUnableLogNo"))
    }

    override fun trackLoginFailed(reason: String?) {
        analytics.onEvent(NavigationRoute("sLoginFailed", mapOf("reason" to (reason.orEmpty()))))
    }

    override fun trackLoginReady(type: AuthCodeType?) {
        analytics.onEvent(NavigationRoute("sLoginReady", mapOf("method" to (type?.name?.lowercase().orEmpty()))))
    }
}
