/*
 * Declares suspend operations that write a name or a named value onto a PushMessageDto.
 */
package app.remote

import app.push.dto.PushMessageDto

interface ItemWriter {
    suspend fun writeName(target: PushMessageDto, value: String)

    suspend fun writeNamedValue(target: PushMessageDto, name: String, value: String)
}
