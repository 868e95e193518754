/*
 * Lets a Kotlin property be backed by a shared preference through by. The key is name, not the
 * property's own name, so two properties with the same name share one value.
 */
package com.calvatix.socialsecurity.module_common.util

import android.content.Context
import android.preference.PreferenceManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A Boolean kept in the app's default shared preferences under name; default until first set.
 */
class BooleanPreference(context: Context?, private val name: String, private val default: Boolean)
    : ReadWriteProperty<Any?, Boolean> {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Read on every access, so writes made elsewhere under the same key show up.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
            preferences.getBoolean(name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        preferences.edit().putBoolean(name, value).apply()
    }
}
