/*
 * Three-way outcome holding a loaded AppConfig, a Throwable, or Idle.
 */
package com.priravik.priravik.domain.interactor

import app.config2.AppConfig

sealed class Result {

    class Success(val value: AppConfig) : Result()

    class Failure(val throwable: Throwable) : Result()

    object Idle : Result()
}
