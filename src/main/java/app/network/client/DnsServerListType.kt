/*
 * Gson type token for reading a JSON array of strings as List<String>.
 */
package app.network.client

import com.google.gson.reflect.TypeToken

internal class DnsServerListType : TypeToken<List<String>>()
