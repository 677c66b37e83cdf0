package com.ixtafen.ads

import android.content.Context

/**
 * Reads a string resource of the app by its name; "" when the app declares none.
 */
class StringResourceValueReader(private val context: Context) {

    fun getString(name: String): String {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}
