/*
 * Gives the older screens the same URL extra name that IntentKeys uses.
 */
package com.renmeto.renmeto

/**
 * Extra names used by the older screens (ui/); the same strings as IntentKeys.
 */
object ExtraKeys {
    fun url(): String = IntentKeys.ExtraKeys.getUrlKey()
}
