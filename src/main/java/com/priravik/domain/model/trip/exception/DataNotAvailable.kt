/*
 * Exception whose optional message defaults to null and goes straight to Exception.
 */
package com.priravik.domain.model.trip.exception

open class DataNotAvailable(private val errorMessage: String? = null) : Exception(errorMessage)
