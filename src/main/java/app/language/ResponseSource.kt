package app.language

import app.flow.f_2

interface ResponseSource {
  /**
   * Hands back responses wrapped in f_2 rather than one suspended result.
   */
  fun get(): f_2<Response>
}
