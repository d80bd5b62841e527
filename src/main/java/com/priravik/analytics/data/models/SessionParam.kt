/*
 * Each settable session parameter is its own subclass carrying one typed value, and toString
 * renders the subclass label with that value in brackets.
 */
package com.priravik.analytics.data.models

/**
 * Параметры пользователя, которые можно установить
 */
sealed class SessionParam {
    class IdLogin(val value: Int): SessionParam()
    class IdBase(val value: Int): SessionParam()
    class Udid(val value: String): SessionParam()
    class Locale(val value: String): SessionParam()
    /**
     * The value may be null, in which case toString prints "Location [null null]".
     */
    class Location(val value: android.location.Location?): SessionParam()
    class ScreenName(val value: String): SessionParam()

    /**
     * The when is exhaustive over the sealed subclasses, so a new subclass fails to compile until
     * it gets a branch; for example, IdLogin(5) gives "IdLogin [5]".
     */
    override fun toString(): String {
        return when (this) {
            is IdLogin -> "IdLogin [$value]"
            is IdBase -> "IdBase [$value]"
            is Udid -> "Udid [$value]"
            is Locale -> "Locale [$value]"
            is Location -> "Location [${value?.latitude} ${value?.longitude}]"
            is ScreenName -> "ScreenName [$value]"
        }
    }

}
