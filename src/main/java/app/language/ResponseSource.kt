package app.language

import kotlinx.coroutines.flow.Flow

interface ResponseSource {
  /**
   * Hands back responses wrapped in a Flow rather than one suspended result.
   */
  fun get(): Flow<Response2>
}
