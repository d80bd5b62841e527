package app.vendor

import android.content.Context
import javax.inject.Inject
import android.content.pm.ApplicationInfo
import androidx.core.content.pm.PackageInfoCompat
import app.R

/**
 * The build's vendor values. Version, package and debug flag come from the installed package; the
 * vendor's own values (API prefix, deep-link scheme, keys, default hosts) are build settings kept
 * as resources. The default hosts may be replaced by the "vendor.hosts" system property (a
 * comma-separated list), so a run can point them at the backend on this machine.
 */
class BuildVendorInfo @Inject constructor(context: Context) : VendorInfo {

    private val resources = context.resources

    private val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

    override val name: String = resources.getString(R.string.vendor_name)
    override val code: String = resources.getString(R.string.vendor_code)
    override val providerName: String = resources.getString(R.string.vendor_provider_name)
    override val url: String = resources.getString(R.string.vendor_url)

    // The version code; it also tells a first start after an update.
    override val priority: Int = PackageInfoCompat.getLongVersionCode(packageInfo).toInt()

    // A debuggable (QA) build.
    override val isActive: Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    // Whether the watch companion is served.
    override val isVerified: Boolean = resources.getBoolean(R.bool.vendor_wear_enabled)
    override val city: String = resources.getString(R.string.vendor_city)

    // The captcha page's base URL and its site key.
    override val country: String = resources.getString(R.string.vendor_captcha_base_url)
    override val email: String = resources.getString(R.string.vendor_captcha_site_key)

    // The version name.
    override val address: String = packageInfo.versionName.orEmpty()

    // The store the build is published in.
    override val phone: String = resources.getString(R.string.vendor_store)

    // The prefix of the server parameter sections.
    override val token: String = resources.getString(R.string.vendor_token)

    // The prefix that the API paths take.
    override val currency: String = resources.getString(R.string.vendor_currency)

    // The application id.
    override val language: String = context.packageName

    // The default server hosts, pinged after the saved and remote ones.
    override val tags: List<String> =
        (System.getProperty("vendor.hosts")?.split(',')
            ?: resources.getStringArray(R.array.vendor_hosts).toList())
            .map { it.trim() }
            .filter { it.isNotEmpty() }

    override val timestamp: Long = packageInfo.lastUpdateTime

    // The deep-link scheme.
    override val note: String = resources.getString(R.string.vendor_scheme)
}
