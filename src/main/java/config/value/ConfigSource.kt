/*
 * Sealed set of named config origins, each carrying a fixed lowercase name.
 */
package config.value

sealed class ConfigSource(val name: String) {
    data object RemoteConfig : ConfigSource("remoteconfig")
}
