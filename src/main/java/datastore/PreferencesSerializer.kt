/*
 * Reads a PreferenceMap protobuf from a stream and turns protobuf parse errors into a
 * CorruptionException.
 */
package datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import java.io.IOException
import java.io.InputStream

public class PreferencesSerializer {
    public companion object {
        @Throws(IOException::class)
        public fun readFrom(input: InputStream): androidx.datastore.preferences.PreferencesProto.PreferenceMap {
            // Only InvalidProtocolBufferException is wrapped, and its cause is kept; other
            // IOExceptions from the stream pass through unchanged.
            try {
                return androidx.datastore.preferences.PreferencesProto.PreferenceMap.parseFrom(input)
            } catch (exception: InvalidProtocolBufferException) {
                throw CorruptionException("Unable to parse preferences proto.", exception)
            }
        }
    }
}
