/*
 * Implements OkHttp's Dns. Each lookup reads a JSON host list from a parameter provider and checks
 * the hostname against it before delegating to the system resolver.
 */
package app.dns

import dagger.Lazy
import javax.inject.Inject
import app.parameters.BaseParameterProvider
import app.parameters.ExtraParameterProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import config.value.valueOrEmpty
import java.net.InetAddress
import okhttp3.Dns

class DohDns @Inject constructor(
  private val getObjectSystemParameterUseCase: Lazy<ExtraParameterProvider>
) : Dns {
  // Hosts listed in the "doh_hosts" parameter get an empty result; all others use the system resolver
  override fun lookup(hostname: String): List<InetAddress> {
    // The parameter is read again on every call, so an updated host list takes effect on the next
    // lookup.
    val parameterProvider: BaseParameterProvider = getObjectSystemParameterUseCase.get()
    val gson = Gson()
    // Any exception while reading or parsing gives null, which falls back to the system resolver.
    val dohHosts = runCatching {
      gson.fromJson<List<String>>(parameterProvider.lookup(KEY_DOH_HOSTS).valueOrEmpty(), DohHostsType().type)
    }.getOrNull()
    // This is an exact, case-sensitive string match against the parsed list.
    return if (dohHosts != null && hostname in dohHosts) {
      mutableListOf()
    } else {
      Dns.SYSTEM.lookup(hostname).toMutableList()
    }
  }

  class DohHostsType : TypeToken<List<String>>()

  companion object {
    private const val KEY_DOH_HOSTS = "doh_hosts"
  }
}
