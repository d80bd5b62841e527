/*
 * Contract to store a nullable user location and read back a non-null one.
 */
package holder

import userlocation.UserLocationInfo

interface ValueHolder {

	fun set(value: UserLocationInfo?)
	fun get(): UserLocationInfo
}
